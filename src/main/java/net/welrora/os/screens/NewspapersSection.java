/*
 * Lists newspaper contents split into a national group and an international group. Each `show`
 * reloads the newspaper list from storage, and `getContents` filters it into the group chosen by
 * `local`, keeping each filtered list once built. The group is chosen through a `Switch` when the
 * style defines one, otherwise through two tagged buttons. Either way the content list restarts.
 * Titles of the form `category - name` are split into a list title and subtitle.
 */
package net.welrora.os.screens;

import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

import net.welrora.common.ExecutionContext;
import net.welrora.common.instrumentation.analytics.Analytics;
import net.welrora.os.data.dataaccess.Storage;
import net.welrora.os.entities.Content;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.screens.ScreenBase;
import net.welrora.ui.widgets.Switch;

public abstract class NewspapersSection extends BaseContentListSection
{
	private NewspapersSectionStyle style;

	/**
	 * `true` selects the national group and `false` the international one.
	 */
	protected boolean local = true;
	private ArrayList<Content> contentsInternational = null;
	/**
	 * The filtered group lists are built on first use and then kept for the life of the section.
	 * Only `contents` is cleared in `show`.
	 */
	private ArrayList<Content> contentsLocal = null;
	private ArrayList<Content> contents = null;

	private Switch selector;
	/**
	 * Replaced on every switch change so only the latest change triggers a restart.
	 */
	private Timer timer;

	public NewspapersSection(NewspapersSectionStyle style, ScreenBase sb)
	{
		super(style, sb);
		this.style = style;
	}

	public NewspapersSection(ScreenBase sb)
	{
		this(Assets.getSkin().get(NewspapersSectionStyle.class), sb);
	}

	@Override
	protected void onInitialized()
	{
		super.onInitialized();

		if(style.selector != null)
		{
			selector = new Switch(style.selector) {
				@Override
				public void onClick()
				{
					// With text-to-speech on, the first tap reads a label and a second tap on the
					// same switch toggles it. The label read is for the group the switch would
					// move to.
					if(ExecutionContext.getTextToSpeechHandler().isEnabled() &&
							!ExecutionContext.getTextToSpeechHandler().isLastObject(selector))
					{
						ExecutionContext.getTextToSpeechHandler().read(local ? "Diarios del mundo" : "Diarios nacionales", selector);
					}
					else {
						ExecutionContext.getTextToSpeechHandler().clear();
						super.onClick();
					}
				}

				@Override
				protected void onValue(boolean value)
				{
					super.onValue(value);
					local = value;
					// Clearing the previous timer drops any pending restart from a quick earlier
					// toggle.
					if(timer != null)
						timer.clear();
					timer = new Timer();
					timer.scheduleTask(new Timer.Task()
					{
						@Override
						public void run()
						{
							contentList.restart();

						}
					}, 0.15f);

					Analytics.sendEvent(local ? "Nacionales" : "Del mundo", "show");
				}
			};

			addActor(selector);
		}
	}

	@Override
	public void show()
	{
		// The switch or the buttons are set back to the last chosen group before the base `show`
		// loads content.
		if(selector != null)
			selector.setValue(local, 0);
		else
		{
			getButtonByTag("nacionales").setChecked(true);
			getButtonByTag("internacionales").setChecked(false);
			local = true;
		}

		// Forces `getContents` to query storage again for this showing.
		contents = null;
		super.show();

		if(screen != null && screen.getFooter() != null)
			screen.getFooter().selectOption("newspapers");

		Analytics.sendEvent(local ? "Nacionales" : "Del mundo", "show");
	}

	@Override
	protected boolean onButtonClick(String tag)
	{
		if(tag.equals("nacionales"))
		{
			getButtonByTag("nacionales").setChecked(true);
			getButtonByTag("internacionales").setChecked(false);
			local = true;
			contentList.restart();
			return true;
		}
		else if(tag.equals("internacionales"))
		{
			getButtonByTag("nacionales").setChecked(false);
			getButtonByTag("internacionales").setChecked(true);
			local = false;
			contentList.restart();
			return true;
		}
		return super.onButtonClick(tag);
	}

	@Override
	protected ArrayList<Content> getContents()
	{
		if(contents == null)
			contents = Storage.Contents().getByType(Content.NEWSPAPER_PREFIX);

		ArrayList<Content> res;

		if(local)
		{
			// The filter runs once per group; later calls return the cached list.
			if(contentsLocal == null)
				contentsLocal = getNewspapers(contents, local);
			res = contentsLocal;
		}
		else
		{
			if(contentsInternational == null)
				contentsInternational = getNewspapers(contents, local);
			res = contentsInternational;
		}

		return res;
	}

	private ArrayList<Content> getNewspapers(ArrayList<Content> contents, boolean local)
	{
		ArrayList<Content> res = new ArrayList<Content>();

			for (Content c : contents)
			{
				if(c.title != null)
				{
					// A title counts as national when it has no separator or when its first part
					// is `Prensa` or `Portal`, ignoring case. For example, `Europa - Daily` is
					// international and a bare `Daily` is national.
					String categories[] = c.title.split(" - ");
					if (categories != null)
					{
						boolean isLocal = categories.length == 1 || categories[0].equalsIgnoreCase("Prensa") || categories[0].equalsIgnoreCase("Portal");
						if (isLocal == local)
							res.add(c);
					}
				}
			}

		return res;
	}

	/**
	 * BaseContentListSection
	 */
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public String resolveTitle(String title)
	{
		// Only a title with exactly two parts is shortened; `A - B - C` is returned unchanged.
		if(title.contains(" - "))
		{
			String titles[] = title.split(" - ");
			if(titles.length == 2)
				title = titles[1];
		}

		return title;
	}

	@Override
	public String resolveSubTitle(String title)
	{
		// Titles without exactly two parts get `Prensa` as their subtitle.
		String res = "Prensa";

		if(title.contains(" - "))
		{
			String titles[] = title.split(" - ");
			if(titles.length == 2)
				res = titles[0];
		}

		return res;
	}
	//------------------------------------------------------------------------------------------------------------------
	/**
	 * BaseContentListSection
	 */

	/**
	 * Data Classes
	 */
	//------------------------------------------------------------------------------------------------------------------
	public static class NewspapersSectionStyle extends HeaderFooterStaticContentSection.HeaderFooterStaticContentSectionStyle
	{
		/**
		 * Optional; when null, the `nacionales` and `internacionales` buttons select the group
		 * instead.
		 */
		public Switch.SwitchStyle selector;
	}
	//------------------------------------------------------------------------------------------------------------------
	/**
	 * Data Classes
	 */
}
