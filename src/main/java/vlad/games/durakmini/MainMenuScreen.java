/*
 * Builds the game's main menu as a libGDX Screen, with one Stage on a FitViewport sized by
 * PlayCards.SCREEN_WIDTH and SCREEN_HEIGHT. create() must run once before the screen is used. It
 * loads the skins and the click sound, builds the main button table and the panels for campaign
 * suits, seat choice, settings, saved-game editing, help, more, rate prompt and auto-saves, and
 * then may open the rate and auto-save prompts. Listeners toggle panels through the isCampaign and
 * isSingle flags, and startGame turns the seat choices into a new PlayCards screen. Every button
 * that starts a PlayCards screen also disposes this one.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.SoundArray;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

/**
 * Widgets are kept in fields because listeners created in one create* method read them later, at
 * click time, from other methods such as startGame, showSelectGamerPlaces and the settings OK
 * handler.
 */
public class MainMenuScreen implements Screen {

    /**
     * Length in seconds of every fade in and fade out used for the campaign and seat-selection
     * panels. It is public static so other code can reuse the same timing.
     */
    public static final float PAUSE_HELP_DURATION = 0.3f;

    /**
     * Tag handed to the DebugGdx logger built below.
     */
    private static final String TAG = "__DEBUG__ MainMenuScreen";

    /**
     * Bounds and step of the animation-speed slider: whole steps from 2 to 12 give eleven
     * positions, and the settings OK handler casts the value to int when it stores it.
     */
    private static final float SLIDER_MIN = 2;
    private static final float SLIDER_MAX = 12;
    private static final float SLIDER_STEP = 1;

    /**
     * Source of every persisted setting copied into the checkboxes at build time and written back
     * by the settings OK button; it also switches screens, supplies links and language and holds
     * andrImpl.
     */
    private final DurakThrowGame game;
    /**
     * Logger used by showRateApp, showSavedAuto and the debug e-mail button, whose file name is
     * passed to andrImpl.sendDebugEmail.
     */
    private final DebugGdx debug = new DebugGdx(false, TAG);

    /**
     * Settings checkboxes. Each one mirrors the game field with the matching name: createParams
     * fills it from that field, and only the settings OK handler copies it back.
     */
    private CheckBox chbSound;
    private CheckBox chbMusic;
    private CheckBox chbUnavailCards;
    private CheckBox chbUnavailCardsComputer;
    private CheckBox chbRestCards;
    private CheckBox chbLegendsCards;
    private CheckBox chbTapMoveCard;
    private CheckBox chbAutoEndMoveDblTap;
    private CheckBox chbAutoEndMoveBtn;
    private CheckBox chbOnlyManualToHeap;
    private CheckBox chbTakeEqually;
    private CheckBox chbVisibleCompsCards;
    private CheckBox chbMoveMoreCardButton;
    private CheckBox chbNextGameBeginsIncGamer;
    private CheckBox chbShowLoserCards;
    private CheckBox chbInterfaceButtonsLeft;
    private CheckBox chbInterfaceButtonsLeftMargin;
    private CheckBox chbInterfaceButtonsRight;
    private CheckBox chbDeckOnRight;
    private CheckBox chbPassingTrump;
    private CheckBox chbPassingLeftTwoGamers;
    private CheckBox chbPassingFirstTurn;

    /**
     * Seat-panel options. chbCards36 picks the 36- or 52-card deck and is shown only outside
     * campaign mode; chbPassing adds the _PASSING suffix to the game type in both modes.
     * chbEditPassing belongs to the saved-game edit panel.
     */
    private CheckBox chbCards36;
    private CheckBox chbPassing;
    private CheckBox chbEditPassing;

    /**
     * The two edit buttons are enabled or disabled each time settings open, depending on whether
     * the matching saved game exists. btn2x4 is a field because showSelectGamerPlaces hides it in
     * campaign mode.
     */
    private TextButton btnEditCampaign;
    private TextButton btnEditSingle;
    private TextButton btn2x4;

    /**
     * Its value is stored into game.animationSpeed only when the settings OK button is pressed.
     */
    private Slider slAnimationSpeed;

    /**
     * lbEditTitle is retitled by showEditSavedGame for the campaign or single save.
     * lbOnlyOnePlayer is made visible only when the seat panel opens in campaign mode.
     */
    private Label lbEditTitle;
    private Label lbOnlyOnePlayer;

    /**
     * Suit-and-deck game type picked on the campaign panel. It is null until a suit button is
     * clicked and is read only by startGame in campaign mode, where its name becomes the prefix of
     * the final GameType.
     */
    private GameLogic.GameType campaignSelect;

    /**
     * One select box per seat. Each holds three entries in the order given to createSelectBox
     * (sbGamerEmpty, sbGamerComputer, sbGamerPlayer), so index 0, 1 or 2 picks one of them, and
     * startGame passes the six indices on as the seat layout.
     */
    private SelectBox[] sbPlaces;

    /**
     * skin starts empty and is handed to the GameUI and MyUI helpers. skinFile is loaded from
     * uiskin.json and styles most widgets. Both are disposed in dispose().
     */
    private Skin skin;
    private Skin skinFile;
    private Stage uiStage;
    private Viewport viewportMain;

    /**
     * Created in createSounds with the game's sound flag; the settings OK handler switches it on
     * or off.
     */
    private SoundArray sndClickButton;

    /**
     * uiTable is the full-screen main menu and the other tables are panels drawn over it. Panels
     * added to the stage later are drawn on top of earlier ones and receive touches first.
     */
    private Table uiTable;
    private Table tableParams;
    private Table tableEditSaved;
    private Table tableCampaign;
    private Table tableHelp;
    private Table tableRateApp;
    private Table tableSavedAuto;
    private Table tableMore;
    private Table tableSingle;

    /**
     * isCampaign is true while the campaign suit panel is open, and isSingle is true while the
     * seat panel is open; the open and close paths toggle them. isEditCampaign tells the edit
     * panel whether to work on the campaign save or the single-game save.
     */
    private boolean isCampaign;
    private boolean isSingle;
    private boolean isEditCampaign;

    /**
     * Only stores the game and resets the flags. No widget exists until create() runs, so render
     * and resize rely on create() having been called first.
     */
    MainMenuScreen(DurakThrowGame game) {
        this.game = game;

        isSingle = false;
        isCampaign = false;
        campaignSelect = null;
    }

    /**
     * Fills a table from the translated text of code. Each block of text is followed by a tag in
     * angle brackets that names an image, and they are added as rows: a label scaled by
     * GameUI.getScale(code), then the image, both left-aligned. For example, "Rules<a.png>Deal<>"
     * yields a label "Rules", an image a.png and a label "Deal".
     */
    private void addToTable(String code, Table table) {

        String translate = GameUI.getTranslate(code);
        float scale = GameUI.getScale(code);

        // Group 1 lazily takes any characters, newlines included, up to the next '<'. Group 2
        // takes the tag body, which cannot span a line because '.' does not match newlines. Text
        // after the last tag matches no block and is not added.
        Pattern patternBlock = Pattern.compile("([\\s\\S]*?)<(.*?)>");

        Matcher m = patternBlock.matcher(translate);

        // find() moves on after each match, so the blocks are handled in the order they appear in
        // the translation.
        while (m.find()) { // находит все блоки

            String blockText = m.group(1);
            String blockImage = m.group(2);

            Label title = null;
            // An empty text part, for example when two tags are adjacent, adds no label. An empty
            // tag "<>" adds no image, which lets a block carry text only.
            if (!blockText.isEmpty()) {
                title = new Label(blockText, skinFile);
                title.setFontScale(scale);
            }
            Image image = null;
            if (!blockImage.isEmpty()) {
                image = MyUI.createImage(game.getLanguage(), blockImage, skin);
            }

            // The text is added before the image so each caption sits directly above its picture,
            // and each widget takes its own row.
            if (title != null) {
                table.add(title).align(Align.left);
                table.row();
            }

            if (image != null) {
                table.add(image).align(Align.left);
                table.row();
            }
        }
    }

    /**
     * Does nothing if the sound array has not been created yet. Each button listener calls this
     * before doing anything else.
     */
    private void clickButtonSound() {
        if (sndClickButton != null) {
            sndClickButton.play();
        }
    }

    /**
     * Builds the campaign panel. It has eight suit buttons in two rows of four, ordered diamonds,
     * spades, hearts, clubs; the top row is for 36 cards and the bottom row for 52. Each button
     * stores its game type and opens the seat panel, which then runs in campaign mode because
     * isCampaign is already true.
     */
    private void createCampaign() {

        tableCampaign = GameUI.createTable("shadow", 0.9f, skin);

        Label lbNewCampaign36 = GameUI.createLabel("lbNewCampaign36", skinFile);
        Label lbNewCampaign52 = GameUI.createLabel("lbNewCampaign52", skinFile);

        ImageButton ibtnD36 = new ImageButton(skinFile, "diamonds");
        ibtnD36.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // For example, choosing diamonds with passing checked later becomes GameType
                // DIAMONDS36_PASSING in startGame.
                campaignSelect = GameLogic.GameType.DIAMONDS36;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnC36 = new ImageButton(skinFile, "clubs");
        ibtnC36.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.CLUBS36;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnH36 = new ImageButton(skinFile, "hearts");
        ibtnH36.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.HEARTS36;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnS36 = new ImageButton(skinFile, "spades");
        ibtnS36.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.SPADES36;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnD52 = new ImageButton(skinFile, "diamonds");
        ibtnD52.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.DIAMONDS52;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnC52 = new ImageButton(skinFile, "clubs");
        ibtnC52.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.CLUBS52;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnH52 = new ImageButton(skinFile, "hearts");
        ibtnH52.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.HEARTS52;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnS52 = new ImageButton(skinFile, "spades");
        ibtnS52.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.SPADES52;
                showSelectGamerPlaces();
            }
        });

        ImageButton ibtnBack = new ImageButton(skinFile, "back");
        ibtnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing clears the flag before the action is built, so visible(isCampaign)
                // captures false and hides the panel once the fade ends. The main table then
                // accepts touches again.
                clickButtonSound();
                isCampaign = false;
                tableCampaign.addAction(sequence(fadeOut(MainMenuScreen.PAUSE_HELP_DURATION), visible(isCampaign)));
                uiTable.setTouchable(Touchable.enabled);
            }
        });

        // The headers and the back button span four columns to match the four suit buttons in each
        // row.
        tableCampaign.add(lbNewCampaign36).colspan(4).pad(10);
        tableCampaign.row();
        tableCampaign.add(ibtnD36).pad(10);
        tableCampaign.add(ibtnS36).pad(10);
        tableCampaign.add(ibtnH36).pad(10);
        tableCampaign.add(ibtnC36).pad(10);
        tableCampaign.row();
        tableCampaign.add(lbNewCampaign52).colspan(4).pad(10).padTop(30);
        tableCampaign.row();
        tableCampaign.add(ibtnD52).pad(10);
        tableCampaign.add(ibtnS52).pad(10);
        tableCampaign.add(ibtnH52).pad(10);
        tableCampaign.add(ibtnC52).pad(10);
        tableCampaign.row();
        tableCampaign.add(ibtnBack).colspan(4).pad(10).align(Align.center);

        tableCampaign.setDebug(false);

        uiStage.addActor(tableCampaign);

        // fadeOut(0) sets the alpha to zero at once and visible(false) hides the panel, so the
        // first fadeIn starts from full transparency.
        tableCampaign.addAction(sequence(fadeOut(0), visible(isCampaign)));

    }

    /**
     * Builds the panel that changes whether a saved campaign or single game uses the passing rule.
     * It is opened from settings by showEditSavedGame, and the OK button commits the change
     * through doChangeSavedGame.
     */
    private void createEditSaved() {

        tableEditSaved = GameUI.createTable("shadow", 0.95f, skin);

        chbEditPassing = GameUI.createCheckBox("chbEditPassing", skinFile);
        // This default is overwritten by showEditSavedGame each time the panel opens and the save
        // reports its passing mode.
        chbEditPassing.setChecked(true);

        lbEditTitle = GameUI.createLabel("lbEditSingle", skinFile);
        Label lbDescription = GameUI.createLabel("lbEditDescription", skinFile);

        ImageButton ibtnBack = new ImageButton(skinFile, "back");
        ibtnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Returns to settings without writing anything to the save.
                MyUI.showActor(false, tableEditSaved, tableParams);
            }
        });

        TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        btnOK.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The checkbox state is written to the save first, and then the panel is closed
                // back to settings.
                doChangeSavedGame();
                MyUI.showActor(false, tableEditSaved, tableParams);
            }
        });

        tableEditSaved.add(lbEditTitle).colspan(2).align(Align.center).pad(20);
        tableEditSaved.row();
        tableEditSaved.add(lbDescription).colspan(2).width(PlayCards.SCREEN_WIDTH * 0.8f).align(Align.center).align(Align.left).pad(20).padTop(50);
        tableEditSaved.row();
        tableEditSaved.add(chbEditPassing).align(Align.left).pad(20).padTop(60);
        tableEditSaved.row();
        tableEditSaved.add(ibtnBack).padTop(80).align(Align.left);
        tableEditSaved.add(btnOK).padTop(80).align(Align.right);

        tableEditSaved.setDebug(false);

        tableEditSaved.setVisible(false);
        uiStage.addActor(tableEditSaved);

    }

    /**
     * Builds the help panel. A scrollable inner table is filled from the translation lbHelp by
     * addToTable, and a title carries the game version when one is available.
     */
    private void createHelp() {

        Table tableHelpFill = new Table();
        tableHelp = GameUI.createTable("shadow", 0.9f, skin);

        ScrollPane scrollHelp = new ScrollPane(tableHelpFill, skinFile);
        scrollHelp.setFadeScrollBars(true);

        Label lbTitle = GameUI.createLabel("lbHelpTitle", skinFile);
        // A null version leaves the translated title unchanged; otherwise the version is appended
        // after a space.
        if (game.getVersion() != null) {
            lbTitle.setText(lbTitle.getText() + " " + game.getVersion());
        }
        ImageButton ibtnHelpBack = new ImageButton(skinFile, "back");

        ibtnHelpBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableHelp, uiTable);
            }
        });

        // Inline image tags in the help text become images between the paragraphs.
        addToTable("lbHelp", tableHelpFill);

        tableHelp.add(lbTitle).pad(10).align(Align.center);
        tableHelp.row();
        tableHelp.add(scrollHelp).width(PlayCards.SCREEN_WIDTH * 0.95f).align(Align.left);
        tableHelp.row();
        tableHelp.add(ibtnHelpBack).pad(10).padBottom(50).align(Align.center);

        tableHelp.setDebug(false);

        // The panel starts hidden; the help button on the main table opens it.
        tableHelp.setVisible(false);
        uiStage.addActor(tableHelp);
    }

    /**
     * Builds the full-screen main menu: a title image, a 4-column grid of eight buttons and a
     * centred quit button. The two continue buttons are enabled only if the matching save exists
     * when the menu is built.
     */
    private void createMain() {

        // The background table fills the stage, so it spans the whole FitViewport area.
        uiTable = GameUI.createTableBackground("tables/table_01.jpg", skin);
        uiTable.setFillParent(true);

        Image iTitle = MyUI.createImage(game.getLanguage(), "durak_throw.png", skin);

        TextButton btnCampaign = GameUI.createTextButton("btnCampaign", skinFile);
        btnCampaign.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                // The same button both opens and closes the campaign panel. The flag is flipped
                // first, so the branch and the captured visible() value follow the new state.
                isCampaign = !isCampaign;

                if (isCampaign) {
                    // The main table stops taking touches while the campaign panel is open; the
                    // panel's back button or a second toggle turns them back on.
                    uiTable.setTouchable(Touchable.disabled);
                    tableCampaign.addAction(sequence(visible(isCampaign), fadeIn(MainMenuScreen.PAUSE_HELP_DURATION)));
                } else {
                    uiTable.setTouchable(Touchable.enabled);
                    tableCampaign.addAction(sequence(fadeOut(MainMenuScreen.PAUSE_HELP_DURATION), visible(isCampaign)));
                }

            }
        });

        TextButton btnSingle = GameUI.createTextButton("btnSingle", skinFile);
        btnSingle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Called while isCampaign is false, so the seat panel opens in single-game mode
                // with the deck choice and the 2x4 preset shown.
                showSelectGamerPlaces();
            }
        });

        TextButton btnContinueCampaign = GameUI.createTextButton("btnContinueCampaign", skinFile);
        btnContinueCampaign.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The resumed game loads its own layout, so the six seats are passed as all index
                // 0. The menu is then disposed because it is not shown again.
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUECAMPAIGN, new int[]{0,0,0,0,0,0}));
                dispose();
            }
        });

        TextButton btnContinue = GameUI.createTextButton("btnContinue", skinFile);
        btnContinue.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUE, new int[]{0,0,0,0,0,0}));
                dispose();
            }
        });

        TextButton btnLanguage = GameUI.createTextButton("btnLanguage", skinFile);
        btnLanguage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Order matters here. The flag is flipped and saved, the language content is
                // reloaded, and a new main menu is built in that language and shown; only then
                // does this instance release its own stage, skins and sound.
                game.isEnglish = !game.isEnglish;
                game.saveLanguage();
                game.loadLanguageContent();
                game.recreateMainMenu();
                game.showMainMenu();
                dispose();
            }
        });

        TextButton btnSettings = GameUI.createTextButton("btnSettings", skinFile);
        btnSettings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // активизиовать кнопки:
                MyUI.showActorEnabled(existsCampaign(), btnEditCampaign);
                MyUI.showActorEnabled(existsSavedGame(), btnEditSingle);
                // и отобразить таблицу:
                MyUI.showActor(true, tableParams, uiTable);
            }
        });

        TextButton btnHelp = GameUI.createTextButton("btnHelp", skinFile);
        btnHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(true, tableHelp, uiTable);
            }
        });

        TextButton btnQuit = GameUI.createTextButton("btnQuit", skinFile);
        btnQuit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Asks libGDX to exit, frees this screen, and then calls quitApp on andrImpl when
                // that object is present.
                Gdx.app.exit();
                dispose();
                if (game.andrImpl != null) {
                    game.andrImpl.quitApp();
                }
            }
        });

        ImageButton ibtnMore = new ImageButton(skinFile, "dots");
        ibtnMore.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(true, tableMore, uiTable);
            }
        });

        uiTable.add(iTitle).colspan(4).align(Align.center).padBottom(10);
        uiTable.row();
        // Сначала создание (разместить) кнопки, а потом активирование:
        uiTable.add(btnCampaign).pad(5);
        uiTable.add(btnContinueCampaign).pad(5);
        uiTable.add(btnSingle).pad(5);
        uiTable.add(btnContinue).pad(5);
        uiTable.row();
        uiTable.add(btnHelp).pad(5);
        uiTable.add(btnLanguage).pad(5);
        uiTable.add(btnSettings).pad(5);
        uiTable.add(ibtnMore).pad(5);
        uiTable.row();
        uiTable.add(btnQuit).colspan(4).align(Align.center).pad(5);
        uiTable.row();

        MyUI.setTableParams(uiTable, true, false);
        uiStage.addActor(uiTable);

        // Evaluated once, when the menu is built; after a game ends a new menu is built, so the
        // buttons follow the saves present at that moment.
        MyUI.showActorEnabled(existsCampaign(), btnContinueCampaign);
        MyUI.showActorEnabled(existsSavedGame(), btnContinue);
    }

    /**
     * Builds the panel with the rate-app link, links to two other games and a debug e-mail button.
     * Every link opens a URI supplied by the game object.
     */
    private void createMore() {

        tableMore = GameUI.createTable("shadow", 0.9f, skin);

        Label lbRate = GameUI.createLabel("lbRateApp", skinFile);
        TextButton btnRate = GameUI.createTextButton("btnRateApp", skinFile);
        btnRate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                // Gdx.net.openURI hands the address to the platform.
                Gdx.net.openURI(game.getUriApp());

            }
        });

        TextButton btnDebugEmail = GameUI.createTextButton("btnSendDebugEmail", skinFile);
        btnDebugEmail.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                // Both storage paths are written to the debug log before the log file name is
                // passed on, so the sent log includes them.
                debug.write("btnSendDebugEmail -> click, getLocalStoragePath:%s", Gdx.files.getLocalStoragePath());
                debug.write("btnSendDebugEmail -> click, getExternalStoragePath:%s", Gdx.files.getExternalStoragePath());
                if (game.andrImpl != null) {
                    game.andrImpl.sendDebugEmail(debug.getFilename());
                }

            }
        });

        Label lbAd = GameUI.createLabel("lbAd", skinFile);
        // Both use the "blank" style of skinFile with a picture loaded through skin. The numeric
        // and boolean arguments are passed as they stand.
        ImageTextButton btnGame01 = GameUI.createImageTextButton("btn_game_solitaires", skin, skinFile, "blank", "game_solitaires.png", 10, true);
        ImageTextButton btnGame02 = GameUI.createImageTextButton("btn_game_thousand", skin, skinFile, "blank", "game_thousand.png", 10, true);

        btnGame01.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                Gdx.net.openURI(game.getUriSolitaires());

            }
        });
        btnGame02.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                Gdx.net.openURI(game.getUriThousand());

            }
        });

        ImageButton ibtnBack = new ImageButton(skinFile, "back");
        ibtnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableMore, uiTable);
            }
        });

        tableMore.add(lbRate).colspan(2).pad(10).align(Align.center);
        tableMore.row();
        tableMore.add(btnRate).colspan(2).pad(10).align(Align.center);
        tableMore.row();
        tableMore.add(lbAd).colspan(2).pad(10).padTop(30).align(Align.center);
        tableMore.row();
        // The second game's button is placed in the left column and the first game's in the right;
        // the header and back rows span both columns.
        tableMore.add(btnGame02).pad(10).align(Align.center);
        tableMore.add(btnGame01).pad(10).align(Align.center);
        tableMore.row();
        tableMore.add(ibtnBack).colspan(2).pad(10).padTop(20).align(Align.center);

        MyUI.setTableParams(tableMore, false, false);
        uiStage.addActor(tableMore);

    }

    /**
     * Builds the settings panel. A scroll pane holds the checkboxes in three titled sections:
     * global, interface and passing. Below it are the animation-speed slider, the two saved-game
     * edit buttons and OK. OK is the only control on this panel that closes it, and it always
     * writes every setting back to the game first.
     */
    private void createParams() {

        tableParams = GameUI.createTable("shadow", 0.9f, skin);

        Table tableParamsFill = new Table();
        ScrollPane scrollParams = new ScrollPane(tableParamsFill, skinFile);
        scrollParams.setFadeScrollBars(true);

        // Each checkbox starts from the game's current field, so reopening settings after OK shows
        // the stored values.
        chbSound = GameUI.createCheckBox("chbSound", skinFile);
        chbSound.setChecked(game.isSound);

        chbMusic = GameUI.createCheckBox("chbMusic", skinFile);
        chbMusic.setChecked(game.isMusic);

        chbUnavailCards = GameUI.createCheckBox("chbUnavailCards", skinFile);
        chbUnavailCards.setChecked(game.isUnavailCards);

        chbUnavailCardsComputer = GameUI.createCheckBox("chbUnavailCardsComputer", skinFile);
        chbUnavailCardsComputer.setChecked(game.isUnavailCardsComputer);

        chbRestCards = GameUI.createCheckBox("chbRestCards", skinFile);
        chbRestCards.setChecked(game.isRestCards);

        chbLegendsCards = GameUI.createCheckBox("chbLegendsCards", skinFile);
        chbLegendsCards.setChecked(game.isLegendsCards);

        chbTapMoveCard = GameUI.createCheckBox("chbTapMoveCard", skinFile);
        chbTapMoveCard.setChecked(game.isTapMoveCard);

        chbAutoEndMoveDblTap = GameUI.createCheckBox("chbAutoEndMoveDblTap", skinFile);
        chbAutoEndMoveDblTap.setChecked(game.isAutoEndMoveDblTap);

        chbAutoEndMoveBtn = GameUI.createCheckBox("chbAutoEndMoveBtn", skinFile);
        chbAutoEndMoveBtn.setChecked(game.isAutoEndMoveBtn);

        chbOnlyManualToHeap = GameUI.createCheckBox("chbOnlyManualToHeap", skinFile);
        chbOnlyManualToHeap.setChecked(game.isOnlyManualToHeap);

        chbTakeEqually = GameUI.createCheckBox("chbTakeEqually", skinFile);
        chbTakeEqually.setChecked(game.isTakeEqually);

        chbVisibleCompsCards = GameUI.createCheckBox("chbVisibleCompsCards", skinFile);
        chbVisibleCompsCards.setChecked(game.isVisibleCompsCards);

        chbMoveMoreCardButton = GameUI.createCheckBox("chbMoveMoreCardButton", skinFile);
        chbMoveMoreCardButton.setChecked(game.isMoveMoreCardButton);

        chbNextGameBeginsIncGamer = GameUI.createCheckBox("chbNextGameBeginsIncGamer", skinFile);
        chbNextGameBeginsIncGamer.setChecked(game.isNextGameBeginsIncGamer);

        chbShowLoserCards = GameUI.createCheckBox("chbShowLoserCards", skinFile);
        chbShowLoserCards.setChecked(game.isShowLoserCards);

        chbInterfaceButtonsLeft = GameUI.createCheckBox("chbInterfaceButtonsLeft", skinFile);
        chbInterfaceButtonsLeft.setChecked(game.isInterfaceButtonsLeft);

        chbInterfaceButtonsLeftMargin = GameUI.createCheckBox("chbInterfaceButtonsLeftMargin", skinFile);
        chbInterfaceButtonsLeftMargin.setChecked(game.isInterfaceButtonsLeftMargin);

        chbInterfaceButtonsRight = GameUI.createCheckBox("chbInterfaceButtonsRight", skinFile);
        chbInterfaceButtonsRight.setChecked(game.isInterfaceButtonsRight);

        // The three button-placement options form a radio group: at most one and at least one may
        // be checked, so clicking the checked one does not clear it.
        ButtonGroup group = new ButtonGroup<CheckBox>(chbInterfaceButtonsLeft, chbInterfaceButtonsLeftMargin, chbInterfaceButtonsRight);
        group.setMaxCheckCount(1);
        group.setMinCheckCount(1);

        chbDeckOnRight = GameUI.createCheckBox("chbDeckOnRight", skinFile);
        chbDeckOnRight.setChecked(game.isDeckOnRight);

        chbPassingTrump = GameUI.createCheckBox("chbPassingTrump", skinFile);
        chbPassingTrump.setChecked(game.isPassingTrump);

        chbPassingLeftTwoGamers = GameUI.createCheckBox("chbPassingLeftTwoGamers", skinFile);
        chbPassingLeftTwoGamers.setChecked(game.isPassingLeftTwoGamers);

        chbPassingFirstTurn = GameUI.createCheckBox("chbPassingFirstTurn", skinFile);
        chbPassingFirstTurn.setChecked(game.isPassingFirstTurn);

        Label lbAnimationSpeed = GameUI.createLabel("lbAnimationSpeed", skinFile);
        // libGDX Slider clamps setValue to its range, so a stored speed outside 2–12 shows as the
        // nearest bound.
        slAnimationSpeed = new Slider(SLIDER_MIN, SLIDER_MAX, SLIDER_STEP, false, skinFile);
        slAnimationSpeed.setValue(game.animationSpeed);

        Label lbGlobalParams = GameUI.createLabel("lbGlobalGame", skinFile);
        Label lbInterface    = GameUI.createLabel("lbUserInterface", skinFile);
        Label lbPassingGame  = GameUI.createLabel("lbPassingGame", skinFile);

        btnEditCampaign = GameUI.createTextButton("btnEditCampaign", skinFile, "small");
        btnEditCampaign.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                // The target is set before the panel opens, because showEditSavedGame reads
                // isEditCampaign to pick the title and the save to inspect.
                isEditCampaign = true;
                showEditSavedGame();

            }
        });

        btnEditSingle = GameUI.createTextButton("btnEditSingle", skinFile, "small");
        btnEditSingle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                isEditCampaign = false;
                showEditSavedGame();

            }
        });

        TextButton btnParamsOK = GameUI.createTextButton("btnOK", skinFile, "small");

        btnParamsOK.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                // Every setting is copied from its widget, whether or not it changed, and written
                // in one saveSettings call below.
                game.isUnavailCards = chbUnavailCards.isChecked();
                game.isUnavailCardsComputer = chbUnavailCardsComputer.isChecked();
                game.isRestCards = chbRestCards.isChecked();
                game.isLegendsCards = chbLegendsCards.isChecked();

                game.isTapMoveCard = chbTapMoveCard.isChecked();

                game.isAutoEndMoveDblTap = chbAutoEndMoveDblTap.isChecked();
                game.isAutoEndMoveBtn = chbAutoEndMoveBtn.isChecked();

                game.isOnlyManualToHeap = chbOnlyManualToHeap.isChecked();

                game.isSound = chbSound.isChecked();
                game.isMusic = chbMusic.isChecked();

                game.isTakeEqually = chbTakeEqually.isChecked();

                game.isVisibleCompsCards = chbVisibleCompsCards.isChecked();

                game.isMoveMoreCardButton = chbMoveMoreCardButton.isChecked();
                game.isNextGameBeginsIncGamer = chbNextGameBeginsIncGamer.isChecked();
                game.isShowLoserCards = chbShowLoserCards.isChecked();

                game.isInterfaceButtonsLeft = chbInterfaceButtonsLeft.isChecked();
                game.isInterfaceButtonsLeftMargin = chbInterfaceButtonsLeftMargin.isChecked();
                game.isInterfaceButtonsRight = chbInterfaceButtonsRight.isChecked();

                game.isDeckOnRight = chbDeckOnRight.isChecked();

                game.isPassingTrump = chbPassingTrump.isChecked();
                game.isPassingLeftTwoGamers = chbPassingLeftTwoGamers.isChecked();
                game.isPassingFirstTurn = chbPassingFirstTurn.isChecked();

                // Because the step is 1, the value is already whole; the cast only turns the float
                // into the int field.
                game.animationSpeed = (int) slAnimationSpeed.getValue();

                // Settings are saved before the sound array is updated, so the stored state and
                // the live click sound match.
                game.saveSettings();

                // The new sound setting takes effect on the next click at once, not after a
                // restart.
                sndClickButton.setSound(game.isSound);

                MyUI.showActor(false, tableParams, uiTable);

            }
        });

        // Section headers are centred with extra padding; each option takes its own left-aligned
        // row.
        tableParamsFill.add(lbGlobalParams).align(Align.center).pad(20);
        tableParamsFill.row();
        tableParamsFill.add(chbSound).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbMusic).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbTakeEqually).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbVisibleCompsCards).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbShowLoserCards).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbNextGameBeginsIncGamer).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbOnlyManualToHeap).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(lbInterface).align(Align.center).pad(20);
        tableParamsFill.row();
        tableParamsFill.add(chbDeckOnRight).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbRestCards).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbLegendsCards).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbInterfaceButtonsLeft).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbInterfaceButtonsLeftMargin).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbInterfaceButtonsRight).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbMoveMoreCardButton).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbUnavailCards).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbUnavailCardsComputer).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbTapMoveCard).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbAutoEndMoveDblTap).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbAutoEndMoveBtn).padTop(10).align(Align.left);
        tableParamsFill.row();

        tableParamsFill.add(lbPassingGame).padTop(0).align(Align.center).pad(20);
        tableParamsFill.row();
        tableParamsFill.add(chbPassingTrump).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbPassingLeftTwoGamers).padTop(10).align(Align.left);
        tableParamsFill.row();
        tableParamsFill.add(chbPassingFirstTurn).padTop(10).align(Align.left);
        tableParamsFill.row();

        tableParamsFill.align(Align.left);
        // The scroll area is 85% of the design width wide and spans both columns, so the edit and
        // OK groups below split that width between them.
        tableParams.add(scrollParams).colspan(2).width(PlayCards.SCREEN_WIDTH * 0.85f).padTop(20).align(Align.left);
        tableParams.row();
        tableParams.add(lbAnimationSpeed).colspan(2).padTop(5).align(Align.left);
        tableParams.row();
        tableParams.add(slAnimationSpeed).colspan(2).fillX().padTop(5).padBottom(10).align(Align.left);
        tableParams.row();

        // The edit buttons are grouped on the left and OK on the right, each in its own nested
        // table so their alignment does not depend on one another.
        Table tableEdit = new Table();
        tableEdit.add(btnEditCampaign).pad(10).align(Align.left);
        tableEdit.add(btnEditSingle).pad(10).align(Align.left);
        Table tableOk = new Table();
        tableOk.add(btnParamsOK).align(Align.right);
        tableParams.add(tableEdit).padTop(10).padBottom(10).align(Align.left);
        tableParams.add(tableOk).padTop(10).padBottom(10).align(Align.right);

        MyUI.setTableParams(tableParams, false, false);
        uiStage.addActor(tableParams);

    }

    /**
     * Builds the rate prompt. Its message key comes from the game, and a "do not show again"
     * checkbox is applied only when the prompt is closed with the back button.
     */
    private void createRateApp() {

        tableRateApp = GameUI.createTable("shadow", 0.9f, skin);

        // The label key is chosen by game.getRateMessage rather than fixed here.
        Label lbRate = GameUI.createLabel(game.getRateMessage(), skinFile);
        CheckBox chbNotShow = GameUI.createCheckBox("chbNotShow", skinFile);
        TextButton btnRate = GameUI.createTextButton("btnRateApp", skinFile);
        btnRate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();

                Gdx.net.openURI(game.getUriApp());

            }
        });
        ImageButton ibtnBack = new ImageButton(skinFile, "back");
        ibtnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The local checkbox is captured by the listener. Its state is read when back is
                // pressed, not when it is clicked.
                if (chbNotShow.isChecked()) {
                    game.notShowRateApp();
                }
                MyUI.showActor(false, tableRateApp, uiTable);
            }
        });

        tableRateApp.add(lbRate).pad(10).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(chbNotShow).pad(10).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(btnRate).pad(10).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(ibtnBack).pad(10).padTop(10).align(Align.right);

        tableRateApp.setDebug(false);

        tableRateApp.setVisible(false);
        uiStage.addActor(tableRateApp);

    }

    /**
     * Builds the prompt offering to reload automatic saves. A row pair is added only for each
     * auto-save that exists when the menu is built, the campaign one first. With neither present,
     * only the back button remains, and showSavedAuto does not open it.
     */
    private void createSavedAuto() {

        tableSavedAuto = GameUI.createTable("shadow", 0.9f, skin);

        Label lbLoadAuto = GameUI.createLabel("lbLoadAuto", skinFile);
        Label lbLoadCampaignAuto = GameUI.createLabel("lbLoadCampaignAuto", skinFile);
        TextButton btnLoadAuto = GameUI.createTextButton("btnLoadAuto", skinFile);
        btnLoadAuto.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The menu is disposed before the PlayCards screen is created here, the reverse of
                // the order used by the continue buttons.
                dispose();
                // null seats: the auto-saved game supplies its own layout.
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUE_AUTO, null));
            }
        });

        TextButton btnLoadCampaignAuto = GameUI.createTextButton("btnLoadCampaignAuto", skinFile);
        btnLoadCampaignAuto.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                dispose();
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUECAMPAIGN_AUTO, null));
            }
        });

        ImageButton ibtnBack = new ImageButton(skinFile, "back");
        ibtnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // tableRateApp is passed too because both prompts can be open at once; the
                // auto-save prompt is added later and so sits above it.
                MyUI.showActor(false, tableSavedAuto, uiTable, tableRateApp);
            }
        });

        // Existence is checked once at build time, so the rows stay as built even if the saves
        // change while the menu is open.
        if (SavedGames.checkCampaignAuto()) {
            tableSavedAuto.add(lbLoadCampaignAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
            tableSavedAuto.add(btnLoadCampaignAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
        }

        if (SavedGames.checkSavedGameAuto()) {
            tableSavedAuto.add(lbLoadAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
            tableSavedAuto.add(btnLoadAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
        }

        tableSavedAuto.add(ibtnBack).pad(20).padTop(30).align(Align.right);

        MyUI.setTableParams(tableSavedAuto, false, false);
        uiStage.addActor(tableSavedAuto);

    }

    /**
     * Builds the seat panel used for both single games and campaigns. Six seat select boxes, a row
     * of preset buttons that fill them, the passing and 36-card checkboxes, and back and start
     * buttons. Which of these are visible depends on the mode set in showSelectGamerPlaces.
     */
    private void createSingle() {

        tableSingle = GameUI.createTable("shadow", 0.9f, skin);

        Table tableButtons = new Table();
        Table tablePlaces  = new Table();

        Label lbPlaces = GameUI.createLabel("lbPlaces", skinFile);
        lbOnlyOnePlayer = GameUI.createLabel("lbOnlyOnePlayer", skinFile);

        // Sized by GameLogic.PLACES_LIMIT, but the presets, the layout and startGame index seats 0
        // to 5 directly, so the limit must be at least six.
        Label[] lbNumbers = new Label[GameLogic.PLACES_LIMIT];
        sbPlaces = new SelectBox[GameLogic.PLACES_LIMIT];
        for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
            sbPlaces[i] = GameUI.createSelectBox(skinFile, "sbGamerEmpty", "sbGamerComputer", "sbGamerPlayer");
            // Three visible rows show all three entries without a scroll bar.
            sbPlaces[i].setMaxListCount(3);
        }
        chbCards36 = GameUI.createCheckBox("chbCards36", skinFile);
        // A new panel defaults to a 36-card deck with passing.
        chbCards36.setChecked(true);
        chbPassing = GameUI.createCheckBox("chbPassing", skinFile);
        chbPassing.setChecked(true);

        TextButton btn1x1 = GameUI.createTextButton("btn1x1", skinFile, "small");
        TextButton btn1x2 = GameUI.createTextButton("btn1x2", skinFile, "small");
        TextButton btn1x3 = GameUI.createTextButton("btn1x3", skinFile, "small");
        TextButton btn1x4 = GameUI.createTextButton("btn1x4", skinFile, "small");
        TextButton btn1x5 = GameUI.createTextButton("btn1x5", skinFile, "small");
        TextButton btn1x1m = GameUI.createTextButton("btn1x1m", skinFile, "small");
        TextButton btn1x2m = GameUI.createTextButton("btn1x2m", skinFile, "small");
        TextButton btn1x3m = GameUI.createTextButton("btn1x3m", skinFile, "small");
        TextButton btn1x4m = GameUI.createTextButton("btn1x4m", skinFile, "small");
        TextButton btn1x5m = GameUI.createTextButton("btn1x5m", skinFile, "small");
        // The eleven presets sit in one row inside a scroll pane 75% of the design width wide and
        // 123 units high, so they scroll sideways.
        ScrollPane scrollForButtons = new ScrollPane(tableButtons, skinFile);
        scrollForButtons.setFadeScrollBars(true);

        btn2x4 = GameUI.createTextButton("btn2x4", skinFile, "small");

        for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
            // Label keys lb#1 to lb#6 number the seats from 1, while the arrays count from 0.
            lbNumbers[i] = GameUI.createLabel("lb#" + (i+1), skinFile);
        }

        // Each preset first empties every seat and then sets player (index 2) and computer (index
        // 1) seats. Here the player takes seat 1 (bottom middle) and the computer seat 4 (top
        // middle), directly across the grid built below.
        btn1x1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The reset is needed so seats filled by an earlier preset or by hand do not stay
                // filled.
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[4].setSelectedIndex(1);
            }
        });
        btn1x1m.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[1].setSelectedIndex(1);
            }
        });
        // One player at seat 1 with computers at seats 3 and 5, the two top corners, giving three
        // gamers.
        btn1x2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        btn1x2m.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
            }
        });
        // The player at seat 1 with computers on the whole top row (seats 3, 4 and 5), giving four
        // gamers.
        btn1x3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        btn1x3m.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
            }
        });
        // The player at seat 0 with computers at seats 2 to 5; seat 1 stays empty, giving five
        // gamers.
        btn1x4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(2);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        btn1x4m.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[5].setSelectedIndex(2);
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
            }
        });
        // All six seats are filled, with the player at seat 1 and computers everywhere else.
        btn1x5.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        btn1x5m.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        // Two players, at seats 1 and 4, facing each other with four computers. In campaign mode
        // this button is hidden, because startGame there requires exactly one player.
        btn2x4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[5].setSelectedIndex(1);
            }
        });

        TextButton btnStartSingle = GameUI.createTextButton("btnStartSingle", skinFile, "small");

        btnStartSingle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                clickButtonSound();
                // startGame checks the seats and returns without any message when they are
                // invalid, so the panel simply stays open.
                startGame();

            }
        });

        ImageButton ibtnBack = new ImageButton(skinFile, "back");
        ibtnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The flag is cleared before visible() captures it, and touches go back to
                // whichever panel lies beneath: the campaign panel in campaign mode, otherwise the
                // main table.
                isSingle = false;
                tableSingle.addAction(sequence(fadeOut(MainMenuScreen.PAUSE_HELP_DURATION), visible(isSingle)));
                (isCampaign ? tableCampaign : uiTable).setTouchable(Touchable.enabled);
            }
        });

        tableButtons.add(btn1x1).pad(6).align(Align.left);
        tableButtons.add(btn1x2).pad(6).align(Align.left);
        tableButtons.add(btn1x3).pad(6).align(Align.left);
        tableButtons.add(btn1x4).pad(6).align(Align.left);
        tableButtons.add(btn1x5).pad(6).align(Align.left);
        tableButtons.add(btn2x4).pad(6).align(Align.left);
        tableButtons.add(btn1x1m).pad(6).align(Align.left);
        tableButtons.add(btn1x2m).pad(6).align(Align.left);
        tableButtons.add(btn1x3m).pad(6).align(Align.left);
        tableButtons.add(btn1x4m).pad(6).align(Align.left);
        tableButtons.add(btn1x5m).pad(6).align(Align.left);

        // The seats are laid out as a ring: the top row shows seats 4, 5 and 6 from left to right
        // (indices 3–5), and the bottom row shows seats 3, 2 and 1 (indices 2, 1, 0). Each label
        // row sits above its select boxes.
        tablePlaces.add(lbNumbers[3]).pad(6) .padTop(6).align(Align.left);
        tablePlaces.add(lbNumbers[4]).pad(6) .padTop(6).align(Align.left);
        tablePlaces.add(lbNumbers[5]).pad(6) .padTop(6).align(Align.left);
        tablePlaces.row();
        tablePlaces.add(sbPlaces[3]).pad(6)  .padTop(6).align(Align.left);
        tablePlaces.add(sbPlaces[4]).pad(6)  .padTop(6).align(Align.left);
        tablePlaces.add(sbPlaces[5]).pad(6)  .padTop(6).align(Align.left);
        tablePlaces.row();
        tablePlaces.add(lbNumbers[2]).pad(6) .padTop(6).align(Align.left);
        tablePlaces.add(lbNumbers[1]).pad(6) .padTop(6).align(Align.left);
        tablePlaces.add(lbNumbers[0]).pad(6) .padTop(6).align(Align.left);
        tablePlaces.row();
        tablePlaces.add(sbPlaces[2]).pad(6)  .padTop(6).align(Align.left);
        tablePlaces.add(sbPlaces[1]).pad(6)  .padTop(6).align(Align.left);
        tablePlaces.add(sbPlaces[0]).pad(6)  .padTop(6).align(Align.left);

        tableSingle.add(lbPlaces).colspan(2).pad(6).padBottom(6).align(Align.center);
        tableSingle.row();
        // The row is always present; showSelectGamerPlaces only toggles its visibility, so the
        // layout does not shift between modes.
        tableSingle.add(lbOnlyOnePlayer).colspan(2).pad(6).padBottom(3).align(Align.center);
        tableSingle.row();
        tableSingle.add(scrollForButtons).width(PlayCards.SCREEN_WIDTH * 0.75f).colspan(2).height(123).align(Align.center);
        tableSingle.row();
        tableSingle.add(tablePlaces).colspan(2).align(Align.center);
        tableSingle.row();
        tableSingle.add(chbPassing).pad(10).padTop(10).align(Align.center);
        tableSingle.add(chbCards36).pad(10).padTop(10).align(Align.center);
        tableSingle.row();
        tableSingle.add(ibtnBack).pad(0).align(Align.left);
        tableSingle.add(btnStartSingle).pad(0).align(Align.right);

        tableSingle.setDebug(false);

        uiStage.addActor(tableSingle);

        // The panel starts transparent and hidden, the same way as the campaign panel.
        tableSingle.addAction(sequence(fadeOut(0), visible(isSingle)));

    }

    /**
     * Loads the click sound with the game's sound flag. It must run before any listener can fire
     * so that clickButtonSound has something to play.
     */
    private void createSounds() {

        sndClickButton = new SoundArray(game.isSound, new String[]{"click_button"});

        sndClickButton.setDebug(false);
    }

    /**
     * Writes the passing flag to the campaign save or the single save, chosen by isEditCampaign.
     */
    private void doChangeSavedGame() {
        SavedGames.changeGameTypePassing(isEditCampaign, chbEditPassing.isChecked());
        MyUI.showActor(true, tableEditSaved, tableParams);
    }

    /**
     * Each check asks SavedGames at call time, so the result reflects the saves present now.
     */
    private boolean existsCampaign() {
        return SavedGames.checkCampaignGame();
    }

    private boolean existsSavedGame() {
        return SavedGames.checkSavedGame();
    }

    /**
     * True if either kind of auto-save exists, which decides whether showSavedAuto opens its
     * prompt.
     */
    private boolean existsSavedGameAuto() {
        return SavedGames.checkSavedGameAuto() || SavedGames.checkCampaignAuto();
    }

    /**
     * Prepares and opens the edit panel for the chosen save. SavedGames.isGameTypePassing returns
     * -1 when it gives no passing mode; the checkbox is then disabled and keeps its old state. A
     * value of 1 checks it, and any other value unchecks it.
     */
    private void showEditSavedGame() {
        lbEditTitle.setText(GameUI.getTranslate(this.isEditCampaign ? "lbEditCampaign" : "lbEditSingle"));

        int passing = SavedGames.isGameTypePassing(this.isEditCampaign);

        if (passing != -1) {
            MyUI.showActorEnabled(true, chbEditPassing);
            chbEditPassing.setChecked(passing == 1);
        } else {
            MyUI.showActorEnabled(false, chbEditPassing);
        }

        MyUI.showActor(true, tableEditSaved, tableParams);
    }

    /**
     * Opens the rate prompt only when game.rateApp is not stopped and reports isMax; otherwise it
     * leaves the prompt hidden. The state is logged first either way.
     */
    private void showRateApp() {

        debug.write("showRateApp(), rateApp:%s", game.rateApp.toString());

        if (game.rateApp.isStop()) { // не показывать больше
            return;
        }

        if (game.rateApp.isMax()) {
            MyUI.showActor(true, tableRateApp, uiTable);
        }

    }

    /**
     * Called after showRateApp in create(), so when both prompts open the auto-save one is shown
     * above the rate one.
     */
    private void showSavedAuto() {
        debug.write("showSavedAuto()");
        if (existsSavedGameAuto()) {
            MyUI.showActor(true, tableSavedAuto, uiTable, tableRateApp);
        }
    }

    /**
     * Toggles the seat panel. Opening it sets the mode from isCampaign: in campaign mode the deck
     * checkbox and the 2x4 preset are hidden, because the suit button already fixed the deck, and
     * the one-player note is shown. Touches are blocked on the panel beneath. Closing re-enables
     * the campaign panel if it is open and always re-enables the main table.
     */
    private void showSelectGamerPlaces() {
        isSingle = !isSingle;

        if (isSingle) {

            if (isCampaign) {
                tableCampaign.setTouchable(Touchable.disabled);
                btn2x4.setVisible(false);
                lbOnlyOnePlayer.setVisible(true);
                chbCards36.setVisible(false);
            } else {
                uiTable.setTouchable(Touchable.disabled);
                btn2x4.setVisible(true);
                lbOnlyOnePlayer.setVisible(false);
                chbCards36.setVisible(true);
            }
            chbPassing.setVisible(true);
            tableSingle.addAction(sequence(visible(isSingle), fadeIn(MainMenuScreen.PAUSE_HELP_DURATION)));
        } else {
            if (isCampaign) {
                tableCampaign.setTouchable(Touchable.enabled);
            }
            uiTable.setTouchable(Touchable.enabled);
            tableSingle.addAction(sequence(fadeOut(MainMenuScreen.PAUSE_HELP_DURATION), visible(isSingle)));
        }
    }

    /**
     * Checks the seats and starts a PlayCards screen. Campaign mode needs at least two filled
     * seats and exactly one player. Single mode needs at least two filled seats, whatever mix of
     * players and computers. The game type name is built as a string and turned into an enum
     * constant.
     */
    private void startGame() {

        GameLogic.GameType gameType;

        if (isCampaign) {

            // For example, the 1x1 preset gives two gamers and one player and passes; the 2x4
            // preset would give six gamers but two players and is rejected here.
            int countGamers = 0;
            int countPlayers = 0;

            for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                if (sbPlaces[i].getSelectedIndex() != GameLogic.PLACE_EMPTY) {
                    countGamers++;
                }
                if (sbPlaces[i].getSelectedIndex() == GameLogic.PLACE_PLAYER) {
                    countPlayers++;
                }
            }

            // неверно заполнены места:
            if (countGamers < 2 || countPlayers != 1) {
                return;
            }

            String gameSubTypePassing = "";

            if (chbPassing.isChecked()) {
                gameSubTypePassing = "_PASSING";
            }

            // For example, SPADES52 with passing checked becomes "SPADES52_PASSING". Enum.valueOf
            // throws IllegalArgumentException if GameType has no constant with the built name.
            gameType = GameLogic.GameType.valueOf(this.campaignSelect.toString() + gameSubTypePassing);

            // The six selected indices are passed in seat order 0–5, matching the ring shown on
            // the panel.
            game.setScreen(new PlayCards(game, gameType, new int[]{sbPlaces[0].getSelectedIndex(),
                    sbPlaces[1].getSelectedIndex(),
                    sbPlaces[2].getSelectedIndex(),
                    sbPlaces[3].getSelectedIndex(),
                    sbPlaces[4].getSelectedIndex(),
                    sbPlaces[5].getSelectedIndex()}));
            dispose();

        } else {

            // Example: 52 cards with passing checked gives "CARDS52_PASSING", and 36 cards without
            // passing gives "CARDS36".
            String gameSubType = "CARDS36";

            if (!chbCards36.isChecked()) {
                gameSubType = "CARDS52";
            }

            String gameSubTypePassing = "";

            if (chbPassing.isChecked()) {
                gameSubTypePassing = "_PASSING";
            }

            gameType = GameLogic.GameType.valueOf(gameSubType + gameSubTypePassing);

            // Only filled seats are counted; players and computers count the same here.
            int countGamers = 0;

            for (int i = 0; i < GameLogic.PLACES_LIMIT; i++) {
                if (sbPlaces[i].getSelectedIndex() != GameLogic.PLACE_EMPTY) {
                    countGamers++;
                }
            }

            // неверно заполнены места:
            if (countGamers < 2) {
                return;
            }

            game.setScreen(new PlayCards(game, gameType, new int[]{sbPlaces[0].getSelectedIndex(),
                    sbPlaces[1].getSelectedIndex(),
                    sbPlaces[2].getSelectedIndex(),
                    sbPlaces[3].getSelectedIndex(),
                    sbPlaces[4].getSelectedIndex(),
                    sbPlaces[5].getSelectedIndex()}));
            dispose();

        }

    }

    /**
     * Builds everything and must run once before the screen is rendered. The stage and skins come
     * first because every create* method uses them, and the sound comes before any listener can
     * fire. All panels exist before showRateApp and showSavedAuto run, because those may open
     * panels and pass others to MyUI.showActor.
     */
    void create() {

        // The UI is laid out in the design size of PlayCards, and FitViewport scales it to the
        // window while keeping its aspect ratio.
        viewportMain = new FitViewport(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);

        uiStage = new Stage(viewportMain);

        skin = new Skin();
        skinFile = new Skin(Gdx.files.internal("uiskin.json"));
        // Linear filtering on the default font texture smooths text that the viewport or
        // setFontScale scales.
        skinFile.get("default-font", BitmapFont.class).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        createSounds();

        createMain();
        createCampaign();
        createSingle();
        createParams();
        createEditSaved();
        createHelp();
        createMore();
        createRateApp();
        createSavedAuto();

        // The rate prompt is considered first and the auto-save prompt second, so the latter ends
        // up on top when both appear.
        showRateApp();
        showSavedAuto();

        // The stage becomes the input processor so its widgets receive touches. Catching BACK
        // stops the system back key from being handed on to the platform's default handling.
        Gdx.input.setInputProcessor(uiStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Frees the sound, both skins and the stage. Callers stop using this instance afterwards,
     * because its widgets depend on the freed skins.
     */
    @Override
    public void dispose() {
        sndClickButton.dispose();
        skin.dispose();
        skinFile.dispose();
        uiStage.dispose();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    /**
     * Clears only the colour buffer each frame, then advances the stage's actions, such as the
     * panel fades, by delta seconds before drawing it. The null check skips drawing until create()
     * has built the stage.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (uiStage != null) {
            uiStage.act(delta);
            uiStage.draw();
        }

    }

    /**
     * The stage was built on viewportMain, so both calls update the same FitViewport to the new
     * window size.
     */
    @Override
    public void resize(int width, int height) {
        viewportMain.update(width, height);
        uiStage.getViewport().update(width, height, false);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }

}
