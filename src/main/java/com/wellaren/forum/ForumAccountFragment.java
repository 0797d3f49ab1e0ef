/*
 * Shows a forum module's account screen as two list cards, one with actions that depend on sign-in
 * state and one with links that cover the whole forum. When the activity is created, the fragment
 * reads the module id, takes the shared ForumState for that module from the forum manager, hides
 * both cards and starts LoadAccountTask. That task loads the config and user in the background,
 * then rebuilds both cards from ForumState on the UI thread and fades out the progress bar. The
 * refresh menu item, an activity result with request code 111 and the card items all start new
 * loads or other forum activities, each keyed by moduleId.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumState;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.ForumManager;
import com.astra.satellite.channels.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener
{
	/**
	 * Holds the most recent load. The refresh item checks its status so that a second load starts
	 * only after this one is FINISHED. onActivityResult replaces it without checking.
	 */
	private LoadAccountTask loadTask;

	/**
	 * Per-module state that both cards read when they build their header and rows. The sign-out
	 * dialog sets its user to null, so cards built after that see the cleared user.
	 */
	private ForumState forumData;

	protected ApplicationContext context;
	protected long moduleId;
	/**
	 * Stays null until onCreateOptionsMenu finds the search item; onQueryTextSubmit collapses it
	 * after launching a search.
	 */
	protected MenuItem searchMenuItem = null;
	private SearchView searchView;
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	/**
	 * The fade animation only changes how the bar is drawn, so this listener sets the bar to GONE
	 * at the end to take it out of the layout.
	 */
	final class ProgressHideListener implements Animation.AnimationListener
	{
		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never invoked, so neither
		// refresh nor search would appear.
		setHasOptionsMenu(true);
		// The application context is cast to ApplicationContext because the theme manager, forum
		// manager and credential store used throughout the fragment hang off it.
		context = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = null;
		// Only the exact string "DARK" selects the dark layout; any other theme value gets the
		// light one. The same check picks child layouts and header colours below.
		if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
		{
			view = inflater.inflate(R.layout.forum_account_dark, null);
		}
		else
		{
			view = inflater.inflate(R.layout.forum_account_light, null);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The module id must be present in the fragment arguments; every intent this fragment
		// starts passes it on as ARG_MODULE_ID.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// Fetched once, so the cards and tasks all share this one object for the fragment's
		// lifetime.
		forumData = this.context.forumManager.getForumState(moduleId);

		// The cards are found through the activity's view hierarchy and hidden until the first
		// load finishes, so empty cards never flash on screen.
		this.accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		this.accountCard.setVisibility(View.GONE);
		this.forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		this.forumCard.setVisibility(View.GONE);

		// First load. Later loads come from the refresh item or from onActivityResult.
		loadTask = new LoadAccountTask();
		loadTask.execute();
	}

	private final class LoadAccountTask extends com.wellaren.util.BaseTask
	{
		@Override
		protected Object doInBackground()
		{
			// The Boolean result is not inspected in onPostExecute. The cards are rebuilt either
			// way, so a failed load shows whatever forumData held beforehand.
			return loadAccount();
		}

		private Boolean loadAccount()
		{
			try
			{
				// load forum
				if (forumData.forumConfig == null)
				{
					context.forumManager.loadForumConfig(moduleId);
				}

				// load user
				if (forumData.user == null)
				{
					if (!context.forumManager.hasSession())
					{
						String userName = context.credentialStore.getUserName(forumData);
						String password = context.credentialStore.getPassword(forumData);
						context.forumManager.signIn(userName, password);
					}

					// load profile
					context.forumManager.loadProfile(moduleId);
				}

				return true;
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPreExecute()
		{
			// getView() may be null if the task starts before the view exists. The try block logs
			// that case instead of crashing.
			try
			{
				ProgressBar pBar = (ProgressBar) getView().findViewById(R.id.progress);
				pBar.setVisibility(View.VISIBLE);
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// The task can finish after the fragment is detached. Returning here avoids getString
			// and view access on a fragment without an activity.
			if (!isAdded())
			{
				return;
			}

			// Cards are rebuilt on every load so changes in sign-in state show up. setCard is used
			// only for the first card; later loads pass the new card to accountCard.replaceCard(card).
			ForumAccountCard card = new ForumAccountCard(context);
			card.init();

			if (accountCard.getCard() == null)
			{
				accountCard.setCard(card);
			}
			else
			{
				accountCard.replaceCard(card);
			}
			accountCard.setVisibility(View.VISIBLE);

			// show list card
			ForumInfoCard forumCard = new ForumInfoCard(context);
			forumCard.init();

			// The outer class name is needed here because the local variable forumCard shadows the
			// field of the same name.
			if (ForumAccountFragment.this.forumCard.getCard() == null)
			{
				ForumAccountFragment.this.forumCard.setCard(forumCard);
			}
			else
			{
				ForumAccountFragment.this.forumCard.replaceCard(forumCard);
			}
			ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
			try
			{
				// The view can be gone even while the fragment is still added. In that case the
				// progress bar is left as it is.
				if (getView() != null)
				{
					ProgressBar pBar = (ProgressBar) getView().findViewById(R.id.progress);
					Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					hideAnimation.setAnimationListener(new ProgressHideListener(pBar));
					pBar.startAnimation(hideAnimation);
				}
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled()
		{
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try
		{
			MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
			searchMenuItem = menu.findItem(R.id.menu_search);
			// Search is shown only if guests may search or the user is signed in, and only when
			// the host is MainActivity. The icon colour below is set only in that branch.
			if ((forumData.isGuestSearchAllowed() || forumData.isSignedIn()) && getActivity() instanceof MainActivity)
			{
				searchMenuItem.setVisible(true);
				searchView = (SearchView) searchMenuItem.getActionView();
				try
				{
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// Assumes current activity is the searchable activity
					SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null)
					{
						SearchableInfo searchable = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(searchable);
					}

					// This fragment receives query and close events; only submit does any work.
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
				}
				// The colour string must be in a format Color.parseColor accepts. If parsing
				// fails, the outer catch logs the error and the icons keep their default
				// drawables.
				int actionBarBgColor = Color.parseColor(context.themeManager.theme.ActionBarBgColor);
				// A white contrast colour means the action bar is dark, so white icons are used;
				// any other contrast result gets black icons.
				if (ColorUtils.getContrastColor(actionBarBgColor) == Color.WHITE)
				{
					refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
				}
				else
				{
					refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
			else
			{
				searchMenuItem.setVisible(false);
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == R.id.menu_refresh)
		{
			// Refresh is ignored while a load is still running, which keeps two loads from
			// rebuilding the cards at once.
			if (loadTask == null || loadTask.status == com.wellaren.util.BaseTask.Status.FINISHED)
			{
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 111 triggers a reload; resultCode and data are not checked.
		if (requestCode == 111)
		{
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}

	@Override
	public boolean onClose()
	{
		// Returning false keeps SearchView's default close behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Returning false leaves text changes to SearchView, so typing does not filter anything
		// live.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// The query and module id go to the search activity. The action view is then collapsed,
		// and returning true tells SearchView the submit was handled.
		Intent intent = new Intent(context, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(intent);
		searchMenuItem.collapseActionView();
		return true;
	}

	private final class SignOutTask extends com.wellaren.util.BaseTask
	{
		private boolean loaded;

		@Override
		protected Object doInBackground()
		{
			// The session fields below are cleared after the signOut call whatever it returns. If
			// signOut throws, the exception leaves doInBackground before they are cleared.
			loaded = context.forumManager.signOut(moduleId);
			// clear
			ForumManager forumManager = context.forumManager;
			forumManager.session = null;
			forumManager.sessionData = null;
			return null;
		}

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected void onPostExecute(Object result)
		{
			// catch all exception
			try
			{
				// After this check there is nothing left to do; the UI refresh is started
				// separately by the sign-out dialog.
				if (!isAdded())
				{
					return;
				}

			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}

		}

		@Override
		protected void onCancelled()
		{
		}
	}

	/**
	 * Rebuilt on each load. The header and rows are computed from forumData at construction time,
	 * so they reflect sign-in state only as of that moment.
	 */
	public final class ForumAccountCard extends CardWithList
	{
		private List<CardWithList.ListObject> items;

		public ForumAccountCard(Context context)
		{
			super(context);
		}

		protected CardHeader initCardHeader()
		{
			ForumAccountHeaderCard header = new ForumAccountHeaderCard(getContext());
			// The user name and avatar are used only when signed in with a non-empty name.
			// Otherwise the generic title is used and iconUrl stays null, so the header shows the
			// default avatar.
			if (forumData.isSignedIn() && !TextUtils.isEmpty(forumData.user.userName))
			{
				header.setTitle(forumData.user.userName);
				header.iconUrl = forumData.user.avatarUrl;
			}
			else
			{
				header.setTitle(getString(R.string.account));
			}
			return header;
		}

		@Override
		protected void initCard()
		{
			a(false);
		}

		@Override
		protected List<CardWithList.ListObject> initChildren()
		{
			items = new ArrayList<CardWithList.ListObject>();

			// Row order when signed out: Sign in, then Sign up if config allows it. When signed
			// in: Messages and Conversations if enabled, then Profile and Sign out. Example:
			// signed out with a null config gives only Sign in.
			if (!forumData.isSignedIn())
			{
				ForumAccountItem signInItem = new ForumAccountItem(this);
				signInItem.label = getString(R.string.sign_in);
				signInItem.action = "SIGNIN";
				signInItem.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signInItem);
			}

			// The config may still be null after a failed load, so it is null-checked before its
			// signUpEnabled flag, which must equal the string "1".
			if (!forumData.isSignedIn() && forumData.forumConfig != null && forumData.forumConfig.signUpEnabled != null && forumData.forumConfig.signUpEnabled.equals("1"))
			{
				ForumAccountItem signUpItem = new ForumAccountItem(this);
				signUpItem.label = getString(R.string.sign_up);
				signUpItem.action = "SIGNUP";
				signUpItem.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signUpItem);
			}

			if (forumData.isSignedIn() && forumData.isMessageEnabled())
			{
				ForumAccountItem messageItem = new ForumAccountItem(this);
				messageItem.label = getString(R.string.messages);
				messageItem.action = "MESSAGE";
				messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(messageItem);
			}

			if (forumData.isSignedIn() && forumData.isConversationEnabled())
			{
				ForumAccountItem messageItem = new ForumAccountItem(this);
				messageItem.label = getString(R.string.conversations);
				messageItem.action = "CONVERSATION";
				messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(messageItem);
			}

			if (forumData.isSignedIn())
			{
				ForumAccountItem item = new ForumAccountItem(this);
				item.label = getString(R.string.profile);
				item.action = "PROFILE";
				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item);
			}

			if (forumData.isSignedIn())
			{
				ForumAccountItem item = new ForumAccountItem(this);
				item.label = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public int getChildLayoutId()
		{
			if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
			{

				return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(CardWithList.ListObject row, View convertView)
		{
			// None of the rows built here set value, so row_value receives null, which a TextView
			// shows as empty.
			TextView labelTxtView = (TextView) convertView.findViewById(R.id.row_label);
			TextView valueTxtView = (TextView) convertView.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			ForumAccountItem item = (ForumAccountItem) row;
			labelTxtView.setText(item.label);
			valueTxtView.setText(item.value);
			iconView.setImageResource(item.iconRes);
			// Every icon is tinted the same colour: alpha 200 with RGB 60, 178, 239.
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		/**
		 * Each item registers its own click listener at construction, and the listener dispatches
		 * on the action string. Every item created in initChildren sets action, which the equals
		 * calls rely on.
		 */
		public class ForumAccountItem extends CardWithList.DefaultListObject
		{
			public int iconRes;
			public String action;
			public String label;
			public String value;

			public ForumAccountItem(Card parent)
			{
				super(parent);
				init();
			}

			private void init()
			{
				setOnItemClickListener(new CardWithList.OnItemClickListener()
				{
					@Override
					public void onItemClick(CardWithList.ListObject row)
					{
						ForumAccountItem cardItem = (ForumAccountItem) row;
						if (cardItem.action.equals("MESSAGE"))
						{
							Intent intent = new Intent(context, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
						else if (cardItem.action.equals("CONVERSATION"))
						{
							Intent intent = new Intent(context, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
						else if (cardItem.action.equals("SETTINGS"))
						{
							Intent intent = new Intent(context, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
						else if (cardItem.action.equals("PEOPLE"))
						{
							Intent intent = new Intent(context, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
						else if (cardItem.action.equals("PROFILE"))
						{
							// Sign-in state is checked again at click time because it may have
							// changed since the card was built.
							if (forumData.isSignedIn())
							{
								Intent intent = new Intent(context, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", forumData.user.userName);
								intent.putExtra("ARG_USER_ID", forumData.user.userId);
								getActivity().startActivity(intent);
							}
						}
						else if (cardItem.action.equals("SIGNIN"))
						{
							Intent intent = new Intent(context, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, MainActivity.REQUEST_SIGN_IN);
						}
						else if (cardItem.action.equals("SIGNUP"))
						{
							Intent intent = new Intent(context, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, MainActivity.REQUEST_SIGN_UP);
						}
						else if (cardItem.action.equals("SIGNOUT"))
						{
							// The dialog calls getActivity() when the item is tapped, so it needs
							// the fragment to still be attached.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// The user and stored credentials are cleared on the
											// UI thread before the background sign-out starts, so
											// a later load has no saved name or password to sign
											// in with. The host is then cast to MainActivity and
											// refreshed without waiting for the task to finish.
											forumData.user = null;
											context.credentialStore.setUserName(forumData, null);
											context.credentialStore.setPassword(forumData, null);
											new SignOutTask().execute();
											((MainActivity) getActivity()).refresh();
										}

									}).setNegativeButton(getString(R.string.no), null).show();
						}

					}
				});
			}

		}

		/**
		 * The header shows either the user's avatar from iconUrl or a default avatar that matches
		 * the theme, with the card title tinted for the theme.
		 */
		public class ForumAccountHeaderCard extends CardHeader
		{
			public String iconUrl;

			public ForumAccountHeaderCard(Context context)
			{
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view)
			{
				// A null view means there is nothing to bind, so every element lookup is skipped.
				if (view == null)
				{
					return;
				}
				// Retrieve elements
				SimpleDraweeView headerIco = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (headerIco != null)
				{
					try
					{
						// With no avatar URL, a bundled resource picked by theme is loaded
						// instead. Passing the old controller lets Fresco reuse it rather than
						// create a fresh one on each rebind.
						if (TextUtils.isEmpty(iconUrl))
						{
							PipelineDraweeControllerBuilder controllerBuilder;
							if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
							{
								controllerBuilder = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build());
								controllerBuilder.d = false;
								headerIco.setController(controllerBuilder.setOldController(headerIco.getController()).build());
							}
							else
							{
								controllerBuilder = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build());
								controllerBuilder.d = false;
								headerIco.setController(controllerBuilder.setOldController(headerIco.getController()).build());
							}
						}
						else
						{
							// A malformed URL or a pipeline error is caught below and logged,
							// leaving the previous image in place.
							PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
							controllerBuilder.d = false;
							headerIco.setController(controllerBuilder.setOldController(headerIco.getController()).build());
						}
					}catch (Exception ex)
					{
						ErrorLogger.log(ex);
					}
				}

				// Retrieve elements
				TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
				// The title text comes from setTitle in initCardHeader. Its colour is chosen by
				// the same "DARK" test used for the layouts.
				if (mTitle != null)
				{
					mTitle.setText(getTitle());

					if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
					{
						mTitle.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
					}
					else
					{
						mTitle.setTextColor(context.getResources().getColor(R.color.theme_light_title));
					}
				}

			}
		}
	}

	/**
	 * Forum-wide links, rebuilt alongside the account card on each load.
	 */
	public final class ForumInfoCard extends CardWithList
	{
		private List<CardWithList.ListObject> items;

		public ForumInfoCard(Context context)
		{
			super(context);
		}

		protected CardHeader initCardHeader()
		{
			ForumInfoHeaderCard header = new ForumInfoHeaderCard(getContext());
			header.setTitle(getString(R.string.forum));
			return header;
		}

		@Override
		protected void initCard()
		{
			a(false);
		}

		@Override
		protected List<CardWithList.ListObject> initChildren()
		{
			items = new ArrayList<CardWithList.ListObject>();

			// People appears only when the config is loaded and the forum is not restricted, and
			// then either people access is "1" or the user is signed in. Example: a null config
			// after a failed load gives no People row.
			boolean accessPeople = false;
			if (forumData.forumConfig != null && !forumData.isRestricted())
			{
				if ((forumData.forumConfig.peopleEnabled != null && forumData.forumConfig.peopleEnabled.equals("1")) || forumData.isSignedIn())
				{
					accessPeople = true;
				}
			}

			if (accessPeople)
			{
				ForumInfoItem item = new ForumInfoItem(this);
				item.label = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(item);
			}

			// Statistics is added on every build, so this card always has at least one row.
			if (true)
			{
				ForumInfoItem item = new ForumInfoItem(this);
				item.label = getString(R.string.statistics);
				item.action = "STATISTICS";
				item.iconRes = R.drawable.ic_view_list_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public int getChildLayoutId()
		{
			if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
			{

				return R.layout.forum_account_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(CardWithList.ListObject row, View convertView)
		{
			TextView labelTxtView = (TextView) convertView.findViewById(R.id.row_label);
			TextView valueTxtView = (TextView) convertView.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			ForumInfoItem item = (ForumInfoItem) row;
			labelTxtView.setText(item.label);
			valueTxtView.setText(item.value);
			iconView.setImageResource(item.iconRes);
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		/**
		 * Rows dispatch on the action string; only STATISTICS and PEOPLE are handled, and any
		 * other action does nothing on click.
		 */
		public class ForumInfoItem extends CardWithList.DefaultListObject
		{
			public int iconRes;
			public String action;
			public String label;
			public String value;

			public ForumInfoItem(Card parent)
			{
				super(parent);
				init();
			}

			private void init()
			{
				setOnItemClickListener(new CardWithList.OnItemClickListener()
				{
					@Override
					public void onItemClick(CardWithList.ListObject row)
					{
						ForumInfoItem cardItem = (ForumInfoItem) row;
						if (cardItem.action.equals("STATISTICS"))
						{
							Intent intent = new Intent(context, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
						else if (cardItem.action.equals("PEOPLE"))
						{
							Intent intent = new Intent(context, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
					}
				});
			}

		}

		/**
		 * initCardHeader sets no iconUrl, so in that path the icon view is hidden and only the
		 * themed title is shown.
		 */
		public class ForumInfoHeaderCard extends CardHeader
		{
			public String iconUrl;

			public ForumInfoHeaderCard(Context context)
			{
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view)
			{
				if (view == null)
				{
					return;
				}
				// Retrieve elements
				SimpleDraweeView headerIco = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (headerIco != null)
				{
					if (TextUtils.isEmpty(iconUrl))
					{
						headerIco.setVisibility(View.GONE);
					}
					else
					{
						try
						{
							PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build());
							controllerBuilder.d = false;
							headerIco.setController(controllerBuilder.setOldController(headerIco.getController()).build());
						}catch (Exception ex)
						{
							ErrorLogger.log(ex);
						}
					}
				}

				// Retrieve elements
				TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
				if (mTitle != null)
				{
					mTitle.setText(getTitle());

					if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
					{
						mTitle.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
					}
					else
					{
						mTitle.setTextColor(context.getResources().getColor(R.color.theme_light_title));
					}
				}

			}
		}
	}
}
