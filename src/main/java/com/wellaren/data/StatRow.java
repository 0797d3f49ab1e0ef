package com.wellaren.data;

/**
 * One statistic as shown: its label and its formatted value.
 */
public class StatRow {
	public String label;
	public String value;
}
