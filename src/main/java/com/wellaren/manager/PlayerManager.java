package com.wellaren.manager;

/**
 * What MediaPlayerActivity plays: the source, its title, and whether it starts by itself.
 */
public class PlayerManager {
	private String source;
	private String title;
	private boolean autoPlay;

	public void setSource(String source, String title) {
		this.source = source;
		this.title = title;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}
}
