/*
 * Shows the terms text in a scroll pane over a nine-patch background, with two tappable link rows
 * under the text and up/down buttons that page the scroll. The constructor builds the background,
 * pane, buttons and drag listener. On its first call, layout() also creates the text area and link
 * labels. On every call it fits the pane inside the background, stacks the text above the two
 * links inside the scrolled container, and pins the buttons to the background's right corners. The
 * text and both URLs come from ExecutionContext through overridable getters, and layout() reads
 * textBackground, so the style is expected to set one.
 */
package net.welrora.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.welrora.common.ExecutionContext;
import net.welrora.ui.assets.Assets;
import net.welrora.ui.widgets.Button;
import net.welrora.ui.widgets.Label;
import net.welrora.ui.widgets.NinePatch;

public class TermsOfServicePopup extends BasePopup {
  /**
   * Created on the first layout() call so that getText() is read then rather than in the
   * constructor.
   */
  private TextArea textArea;

  private Label linkTos;
  private Group linkContainerTos;

  private Label linkPolicy;
  private Group linkContainerPolicy;

  private int lines = 0;

  public NinePatch textBackground;
  private Group textAreaContainer;
  private ScrollPane pane;
  private Button btnUp;
  private Button btnDown;


  public TermsOfServicePopup(TermsOfServicePopupStyle style) {
    super(style);

    setText("Términos y condiciones de la aplicación");

    if (style.textBackground != null) {
      textBackground = new NinePatch(style.textBackground);
      addActor(textBackground);
    }

    textAreaContainer = new Group();

    pane = new ScrollPane(textAreaContainer);

    // Vertical scrolling is forced on, flick scrolling is off so the drag listener below drives
    // scrolling, and overscroll is allowed only vertically.
    pane.setForceScroll(false, true);
    pane.setFlickScroll(false);
    pane.setOverscroll(false, true);

    addActor(pane);

    btnUp = new Button("text-area-up") {
      @Override
      protected boolean onClick() {
        // Pages up by three quarters of the visible height; with a pane 400 tall, each click moves
        // 300, and libGDX's ScrollPane clamps the result to its scroll range.
        pane.setScrollY(pane.getScrollY() - pane.getHeight() * 0.75f);
        return true;
      }
    };
    addActor(btnUp);
    btnUp.setIgnoreLayoutBounds(true);
    btnUp.layout();

    btnDown = new Button("text-area-down") {
      @Override
      protected boolean onClick() {
        pane.setScrollY(pane.getScrollY() + pane.getHeight() * 0.75f);
        return true;
      }
    };
    addActor(btnDown);
    btnDown.setIgnoreLayoutBounds(true);
    btnDown.layout();


    // Dragging the text scrolls the pane
    textAreaContainer.addListener(new InputListener() {
      // Scroll offset and stage Y captured at touch down; each drag is measured against these.
      private float startingScroll = 0;
      private float startingY = 0;

      @Override
      public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        startingScroll = pane.getScrollY();
        startingY = event.getStageY();
        return true;
      }

      @Override
      public void touchDragged (InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        // The scroll moves with the finger: starting at scroll 100 and dragging from stage Y 200
        // to 230 gives 100 - 200 + 230 = 130.
        pane.setScrollY(startingScroll - startingY + event.getStageY());
      }
    });

    textAreaContainer.setTouchable(Touchable.enabled);
  }

  public TermsOfServicePopup() {
    // Uses the skin's default style for this class; the String constructor picks a named one
    // instead.
    this(Assets.getSkin().get(TermsOfServicePopupStyle.class));
  }

  public TermsOfServicePopup(String styleName) {
    this(Assets.getSkin().get(styleName, TermsOfServicePopupStyle.class));
  }

  public void layout() {
    super.layout();


    if (textArea == null) {
      textArea = new TextArea(getText(), Assets.getSkin().get("tos", TextField.TextFieldStyle.class)) {
        public float getPrefHeight() {
          // Height is the wrapped line count times the font's line height, e.g. 20 lines × 24 =
          // 480.
          return getLines() * getStyle().font.getLineHeight();
        }

        // libGDX 1.11 breaks the lines only when the text area draws; they are needed before.
        public int getLines() {
          // Recomputes the line breaks for the current width, so the width must be set before this
          // is read.
          calculateOffsets();
          return super.getLines();
        }

        protected boolean continueCursor(int index, int offset) {
          try {
            // Any exception from the base check is treated as "stop here", so line breaking ends
            // at that point instead of throwing out of layout.
            return super.continueCursor(index, offset);
          } catch (Exception e) {
            return false;
          }
        }
      };

      // Touches pass through the text area to the container, whose listener turns drags into
      // scrolling.
      textArea.setTouchable(Touchable.disabled);
    }

    if (linkTos == null) {
      linkTos = new Label(Assets.getSkin().get("tos-link", Label.LabelStyle.class));
      linkTos.setText("Términos de Uso");

      linkContainerTos = new Group();
      linkContainerTos.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          try {
            // Failures to open the URL are printed and kept inside the click handler.
            ExecutionContext.getContentResolver().openUrlNative(getTosLink());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      linkContainerTos.setTouchable(Touchable.enabled);

      // The click lands on the container Group, which is sized to the full row width, not just the
      // label text.
      linkTos.setTouchable(Touchable.disabled);
    }

    if (linkPolicy == null) {
      linkPolicy = new Label(Assets.getSkin().get("tos-link", Label.LabelStyle.class));
      linkPolicy.setText("Política de Privacidad");

      linkContainerPolicy = new Group();
      linkContainerPolicy.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          try {
            ExecutionContext.getContentResolver().openUrlNative(getPolicyLink());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      linkContainerPolicy.setTouchable(Touchable.enabled);

      linkPolicy.setTouchable(Touchable.disabled);
    }

    textBackground.layout();
    // The pane is inset 20 on each side and 2 top and bottom; a 600×400 background at (50,60)
    // gives a pane at (70,62) sized 560×396.
    pane.setBounds(textBackground.getX() + 20, textBackground.getY() + 2, textBackground.getWidth() - 40, textBackground.getHeight() - 4);

    textAreaContainer.setSize(pane.getWidth(), pane.getHeight());
    textAreaContainer.addActor(textArea);

    // Layout text-area
    textArea.setWidth(textAreaContainer.getWidth() - 20);
    // The width is set first because getLines() breaks the text at the current width.
    textArea.setPrefRows(textArea.getLines());
    textArea.setHeight(textArea.getPrefHeight());

    float linkHeight = 50;
    if (linkTos != null && linkTos.getFont() != null) {
      // Each link row is 1.5 font lines tall, or 50 when the label has no font.
      linkHeight = linkTos.getFont().getLineHeight() * 1.5f;
    }
    textAreaContainer.setHeight(textArea.getHeight() + linkHeight * 2.5f);
    // Bottom to top: policy row at 0, terms row at linkHeight, text at 2.5×linkHeight; with
    // linkHeight 30 these are 0, 30 and 75, leaving half a row of gap under the text.
    textArea.setY(linkHeight * 2.5f);

    // Layout links
    textAreaContainer.addActor(linkContainerTos);
    linkContainerTos.setSize(textArea.getWidth(), linkHeight);
    linkContainerTos.setY(linkHeight);
    linkContainerTos.addActor(linkTos);


    textAreaContainer.addActor(linkContainerPolicy);
    linkContainerPolicy.setSize(textArea.getWidth(), linkHeight);
    linkContainerPolicy.setY(0);
    linkContainerPolicy.addActor(linkPolicy);

    // Recomputes the scroll limits now that the container's height has changed.
    pane.layout();

    addActor(btnUp);
    // Brought to the front so both buttons draw over the pane; the up button sits 5 in from the
    // top-right corner, and the down button is 5 above the bottom at the same x.
    btnUp.toFront();
    btnUp.setPosition(textBackground.getX() + textBackground.getWidth() - btnUp.getWidth() - 5f, textBackground.getY() + textBackground.getHeight() - btnUp.getHeight() - 5f);

    addActor(btnDown);
    btnDown.toFront();
    btnDown.setPosition(btnUp.getX(), textBackground.getY() + 5);
  }

  protected String getTosLink() {
    return ExecutionContext.getInstance().getTosUrl();
  }

  protected String getPolicyLink() {
    return ExecutionContext.getInstance().getPolicyUrl();
  }

  /**
   * Subclasses can override this and the two link getters to show other content.
   */
  protected String getText() {
    return ExecutionContext.getInstance().getTos();
  }

  public static class TermsOfServicePopupStyle extends BasePopupStyle {
    /**
     * Background drawn behind the scrolled text; when null, no background is created.
     */
    public NinePatch.NinePatchStyle textBackground;
  }
}
