/*
 * Runs one card game session as a libGDX screen on a fixed 1280x720 stage. It lays out the table
 * background, touch zones, interface buttons, a loading label and the passing prompt, then hands
 * the stage to a GameLogic instance and either loads a saved game or starts a new one. Input
 * passes through a multiplexer: the stage first, then this object's raw touch handlers, then a
 * gesture detector. touchDown stores the start point and the touched card or zone in shared
 * fields, and touchUp reads the drag vector from them to sort cards, move a card, end the move or
 * take cards. The statistics overlays are built later by createStat, which must run before
 * refreshStat, showStatistics or the campaign overlay methods, because those use the labels and
 * tables it creates.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.GridPoint3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Collections;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyArrays;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.SoundArray;

/**
 * One object serves as the screen, as a raw InputProcessor and as a gesture listener, so a single
 * press can reach touchDown twice: once here and once through the GestureDetector placed after it
 * in the multiplexer.
 */
public class PlayCards implements Screen, GestureDetector.GestureListener, InputProcessor {
    /**
     * Turns on debug logging through DebugGdx and the layout debug outlines that every table here
     * gets through setDebug(DEBUG).
     */
    public static final boolean DEBUG = false;
    private static final String TAG = "__DEBUG__ PlayCards";

    private final DebugGdx debug = new DebugGdx(DEBUG, TAG, true);

    /**
     * Minimum width of the column that holds the main player's title group in the campaign
     * statistics overlay.
     */
    private static final float WIDTH_STRAPS_TABLE = 533;
    /**
     * Bottom padding under the button row of both statistics overlays. Those overlays show the
     * banner while they are open.
     */
    private static final float PAD_BOTTOM_ADS = 120;
    /**
     * Swipe thresholds as fractions of the card size. With a card of 100x140 units, a horizontal
     * drag must pass 50 units and a vertical one must pass 42 units before touchUp treats it as a
     * gesture.
     */
    private static final float CARD_WIDTH_PRECISION = 0.5f;
    private static final float CARD_HEIGHT_PRECISION = 0.3f;

    /**
     * Fade time in seconds for every overlay, button and label that fades in or out on this
     * screen.
     */
    private static final float PAUSE_MENU_DURATION = 0.2f;

    /**
     * Virtual stage size. The FitViewport and all layout math use these values, so positions are
     * in stage units and not in device pixels.
     */
    static int SCREEN_WIDTH = 1280;
    static int SCREEN_HEIGHT = 720;

    /**
     * One percent margins, 12.8 and 7.2 units at the default size. The static initializer computes
     * them once, so a later change to SCREEN_WIDTH or SCREEN_HEIGHT does not update them.
     */
    static float MARGINX = SCREEN_WIDTH * 0.01f;
    static float MARGINY = SCREEN_HEIGHT * 0.01f;
    
    static float INTERFACE_OFFSET_X;
    
    /**
     * Card size in stage units. Button placement, both touch zones and the swipe thresholds in
     * touchUp are all derived from it.
     */
    static int CARD_WIDTH, CARD_HEIGHT;

    /**
     * Start point of the current first-finger press in stage coordinates. When it is null, touchUp
     * ignores the release.
     */
    private Vector2 lastTouch;

    private static final long MEGABYTES = 1024L * 1024L;

    private Viewport viewportMain;
    private Stage stageMain;
    private Skin skinMain;
    private Skin skinFile;
    /**
     * Source of the settings flags such as isAutoEndMoveBtn and isTapMoveCard, and of the optional
     * platform bridge andrImpl.
     */
    private final DurakThrowGame game;
    private Label lbScore, lbTotal, lbWins, lbLosses, lbDraws,
            lbLastVictory;
    /**
     * Left package-visible, unlike the other labels, so other classes in the package can reach the
     * early-completion text. createTableFinish replaces it each time it runs.
     */
    Label lbLastVictoryEarlyCompletion;
    private Label lbCampaignTitle, lbCampaignHang, lbCampaignProgress;
    private Label lbGameType;
    /**
     * Overlay tables. The statistics, finish and campaign tables exist only after createStat, and
     * tableStatCampaign and tableStatSingle are built only for the matching game kind.
     */
    private Table tableFinish, tableStatCampaign, tableStatSingle, tableTouch, tablePlayerTouch,
            tableCampaignSelect, tableCampaignWarning, tableCampaignProgress, tblStandings, tableAskPassing;

    private ImageButton btnAutoEndMove;
    private ImageButton btnClubsCampaign;
    private ImageButton btnDiamondsCampaign;
    private ImageButton btnHeartsCampaign;
    private ImageButton btnMoveMoreCardButton;
    private ImageButton btnPause;
    private ImageButton btnSpadesCampaign;
    private TextButton btnFinish;
    private TextButton btnResumeCampaign;
    private TextButton btnSaveExit;

    /**
     * Parallel arrays indexed by gamer number, sized from getGamersSize in createStatCampaign or
     * createStatSingle. An entry stays null for a gamer whose name is null.
     */
    private Label[] lbGamersNames, lbGamersWins, lbGamersLosses,
            lbGamersDraws, lbGamersScore;
    private GameLogic gameLogic;
    private SoundArray sndClickButton;
    private BitmapFont fontFPS;
    private SpriteBatch batchFPS;
    private Label lbLoading;
    /**
     * lastActor holds "tableTouch" or "tablePlayerTouch" when a press started on that zone.
     * oldHitCard holds the name of the current gamer's card that was pressed, "" after a zone or
     * table-card press, and null until one of those touchDown branches has run.
     */
    private String lastActor, oldHitCard;
    /**
     * Where a move request came from: AUTO from the button or a gesture, BOTTOM or TOP from the
     * drag direction, and CLICK from a tap on the same card when tap-to-move is on.
     */
    private enum PlayerMove {AUTO, BOTTOM, TOP, CLICK}

    /**
     * Builds the whole screen in the constructor, so it is ready before show() is called. show()
     * itself only logs.
     */
    PlayCards(DurakThrowGame game, GameLogic.GameType gameType, int[] gamePlaces) {
        this.game = game;
        debug.clearFile();
        create(gameType, gamePlaces);
    }

    /**
     * The four CONTINUE types restore the saved game of that kind. Every other type starts a fresh
     * game through beginNewGame(true).
     */
    private void beginNewGame(GameLogic.GameType gameType) {
        switch (gameType) {
            case CONTINUE:
            case CONTINUE_AUTO:
            case CONTINUECAMPAIGN:
            case CONTINUECAMPAIGN_AUTO:
                gameLogic.loadLastGame(gameType);
                break;
            default:
                gameLogic.beginNewGame(true);
                break;
        }
    }

    /**
     * The order matters. The stage and skins from createScreen are needed by every later step, and
     * GameLogic needs the stage. Actors draw in the order they are added, so the background table
     * comes before the game group and the cards draw over it. The auto and move-more buttons, the
     * loading label and the passing prompt are added after the group and draw above the cards.
     * Input is wired before the game begins.
     */
    private void create(GameLogic.GameType gameType, int[] gamePlaces) {
        debug.write("create(), gameType:%s, places:%s", gameType, debug.toString(gamePlaces));
        createSounds();
        prepareAds();
        createScreen();
        createGameLogic(gameType, gamePlaces);
        createTablesPlayers();
        createButtonPause();
        stageMain.addActor(gameLogic.getGroup());
        createButtonAutoEndMove();
        createButtonMoveMoreCard();
        createLabelLoading();
        createTableAskPassing();
        sendFirebaseAnalytics(gameType);
        createInput();
        beginNewGame(gameType);
    }

    /**
     * Builds the auto-end-move button only when the setting is on. Otherwise btnAutoEndMove stays
     * null, which is why hideLoading and setBtnAutoEndMoveEnabled check it.
     */
    private void createButtonAutoEndMove() {
        if (game.isAutoEndMoveBtn) {
            btnAutoEndMove = new ImageButton(skinFile, "autocomplete");
            // The x position follows the same rule as the pause button: the left margin by default
            // or for isInterfaceButtonsLeft, right-aligned inside the first card column for
            // isInterfaceButtonsLeftMargin, or against the right edge for isInterfaceButtonsRight.
            float btnX = MARGINX;
            if (game.isInterfaceButtonsLeft) {
                btnX = MARGINX;
            } else if (game.isInterfaceButtonsLeftMargin) {
                btnX = MARGINX + CARD_WIDTH - btnAutoEndMove.getWidth() * 1.1f;
            } else if (game.isInterfaceButtonsRight) {
                btnX = SCREEN_WIDTH - MARGINX - btnAutoEndMove.getWidth();
            }

            // Sits one card height plus 1.5 margins below the top edge, under the pause button.
            btnAutoEndMove.setPosition(btnX, SCREEN_HEIGHT - CARD_HEIGHT - MARGINY * 1.5f);
            btnAutoEndMove.setName("autoButton");
            btnAutoEndMove.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The click sound plays even while paused. Only the game action is blocked by
                    // the pause check.
                    if (sndClickButton != null) sndClickButton.play();
                    if (gameLogic.isPaused()) return;

                    if (game.isAutoEndMoveBtn) {
                        tryAutoEndMove();
                    }
                }
            });
            // Stays hidden until hideLoading makes it visible and fades it in.
            btnAutoEndMove.setVisible(false);
            stageMain.addActor(btnAutoEndMove);
        }
    }

    /**
     * A toggle button. Its listener only plays the click sound, and the checked state that a
     * libGDX button flips on click is read through isMoveMoreCardChecked and cleared by
     * setMoveMoreCardUnchecked.
     */
    private void createButtonMoveMoreCard() {
        // Reset to null first so that, when the setting is off, the null checks elsewhere treat
        // the button as absent.
        btnMoveMoreCardButton = null;
        if (game.isMoveMoreCardButton) {
            btnMoveMoreCardButton = new ImageButton(skinFile, "movemorecard");
            btnMoveMoreCardButton.setName("btnMoveMoreCardButton");
            btnMoveMoreCardButton.setChecked(false);
            float btnX = MARGINX;
            if (game.isInterfaceButtonsLeft) {
                btnX = MARGINX;
            } else if (game.isInterfaceButtonsLeftMargin) {
                btnX = MARGINX + CARD_WIDTH - btnMoveMoreCardButton.getWidth() * 1.1f;
            } else if (game.isInterfaceButtonsRight) {
                btnX = SCREEN_WIDTH - MARGINX - btnMoveMoreCardButton.getWidth();
            }
            // Placed near the bottom: the card height minus the button height, plus 1.5 margins.
            btnMoveMoreCardButton.setPosition(btnX,
                    CARD_HEIGHT - btnMoveMoreCardButton.getHeight() + MARGINY * 1.5f);
            btnMoveMoreCardButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (sndClickButton != null) sndClickButton.play();
                }
            });
            btnMoveMoreCardButton.setVisible(false);
            stageMain.addActor(btnMoveMoreCardButton);
        }
    }

    /**
     * Always built, unlike the other two buttons. It starts hidden, and each click toggles the
     * pause and the statistics overlay through showStatistics.
     */
    private void createButtonPause() {
        btnPause = new ImageButton(skinFile, "pause");
        float buttonX = MARGINX;
        if (game.isInterfaceButtonsLeft) {
            buttonX = MARGINX;
        } else if (game.isInterfaceButtonsLeftMargin) {
            // Example with CARD_WIDTH 100 and a button 60 wide: x = 12.8 + 100 - 66 = 46.8, so the
            // button ends just inside the first card column.
            buttonX = MARGINX + CARD_WIDTH - btnPause.getWidth() * 1.1f;
        } else if (game.isInterfaceButtonsRight) {
            buttonX = SCREEN_WIDTH - MARGINX - btnPause.getWidth();
        }
        // Top-aligned: the stage height minus the button height minus one margin.
        btnPause.setPosition(buttonX, SCREEN_HEIGHT - btnPause.getHeight() - MARGINY);
        btnPause.setName("pauseButton");
        btnPause.setVisible(false);
        btnPause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                showStatistics();
            }
        });
        stageMain.addActor(btnPause);
    }

    /**
     * Campaign progress overlay with two modes that setCampaignSelectEnabled switches: a single
     * resume button, or a row of suit buttons for choosing the next campaign.
     */
    private void createCampaignProgress() {
        tableCampaignProgress = GameUI.createTable("shadow", 0.8f, skinMain);
        tableCampaignProgress.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        lbCampaignProgress = GameUI.createLabel("lbCampaignProgress", skinFile);
        btnResumeCampaign = GameUI.createTextButton("btnResume", skinFile);
        btnResumeCampaign.addListener(new ClickListener() {
            // Fades the overlay out, sets the pause and opens the campaign statistics, so the
            // player lands on that overlay and not on the table. It also re-enables the pause
            // button that showCampaignProgress disabled.
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                tableCampaignProgress.addAction(Actions.sequence(
                        Actions.fadeOut(PAUSE_MENU_DURATION), Actions.visible(false)));
                gameLogic.setPaused(true);
                showStatCampaign();
                setPauseEnabled(true);
            }
        });
        tableCampaignSelect = new Table();
        btnDiamondsCampaign = new ImageButton(skinFile, "diamonds");
        // Picks the diamonds game type from two flags: the 36-card or the other deck size, and the
        // passing or the throw-in variant. For example, a 36-card passing campaign gives
        // DIAMONDS36_PASSING. The same steps then follow as for resume.
        btnDiamondsCampaign.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                GameLogic.GameType gt;
                if (gameLogic.isCampaign36Cards()) {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.DIAMONDS36_PASSING;
                    } else {
                        gt = GameLogic.GameType.DIAMONDS36;
                    }
                } else {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.DIAMONDS52_PASSING;
                    } else {
                        gt = GameLogic.GameType.DIAMONDS52;
                    }
                }
                gameLogic.setGameType(gt);
                tableCampaignProgress.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(false)));
                // Called with null after the type change, before the statistics overlay refreshes
                // its title labels.
                gameLogic.tryUpTitle(null);
                gameLogic.setPaused(true);
                showStatCampaign();
                setPauseEnabled(true);
            }
        });
        // Same mapping and steps as diamonds, for the clubs campaign.
        btnClubsCampaign = new ImageButton(skinFile, "clubs");
        btnClubsCampaign.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                GameLogic.GameType gt;
                if (gameLogic.isCampaign36Cards()) {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.CLUBS36_PASSING;
                    } else {
                        gt = GameLogic.GameType.CLUBS36;
                    }
                } else {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.CLUBS52_PASSING;
                    } else {
                        gt = GameLogic.GameType.CLUBS52;
                    }
                }
                gameLogic.setGameType(gt);
                tableCampaignProgress.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                Actions.visible(false)));
                gameLogic.tryUpTitle(null);
                gameLogic.setPaused(true);
                showStatCampaign();
                setPauseEnabled(true);
            }
        });
        // Same mapping and steps as diamonds, for the hearts campaign.
        btnHeartsCampaign = new ImageButton(skinFile, "hearts");
        btnHeartsCampaign.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                GameLogic.GameType gt;
                if (gameLogic.isCampaign36Cards()) {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.HEARTS36_PASSING;
                    } else {
                        gt = GameLogic.GameType.HEARTS36;
                    }
                } else {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.HEARTS52_PASSING;
                    } else {
                        gt = GameLogic.GameType.HEARTS52;
                    }
                }
                gameLogic.setGameType(gt);
                tableCampaignProgress.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(false)));
                gameLogic.tryUpTitle(null);
                gameLogic.setPaused(true);
                showStatCampaign();
                setPauseEnabled(true);
            }
        });
        // Same mapping and steps as diamonds, for the spades campaign.
        btnSpadesCampaign = new ImageButton(skinFile, "spades");
        btnSpadesCampaign.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                GameLogic.GameType gt;
                if (gameLogic.isCampaign36Cards()) {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.SPADES36_PASSING;
                    } else {
                        gt = GameLogic.GameType.SPADES36;
                    }
                } else {
                    if (gameLogic.isPassingDurak()) {
                        gt = GameLogic.GameType.SPADES52_PASSING;
                    } else {
                        gt = GameLogic.GameType.SPADES52;
                    }
                }
                gameLogic.setGameType(gt);
                tableCampaignProgress.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(false)));
                gameLogic.tryUpTitle(null);
                gameLogic.setPaused(true);
                showStatCampaign();
                setPauseEnabled(true);
            }
        });
        // The suits appear left to right in this order: diamonds, spades, hearts, clubs.
        tableCampaignSelect.add(btnDiamondsCampaign).pad(10);
        tableCampaignSelect.add(btnSpadesCampaign).pad(10);
        tableCampaignSelect.add(btnHeartsCampaign).pad(10);
        tableCampaignSelect.add(btnClubsCampaign).pad(10);
        tableCampaignProgress.add(lbCampaignProgress).padBottom(10).padTop(30).align(Align.left);
        tableCampaignProgress.row();
        tableCampaignProgress.add(btnResumeCampaign).pad(20).align(Align.right);
        tableCampaignProgress.row();
        tableCampaignProgress.add(tableCampaignSelect);
        tableCampaignProgress.setDebug(DEBUG);
        stageMain.addActor(tableCampaignProgress);
        // Starts hidden with alpha 0, so the first fadeIn from showCampaignProgress begins from
        // fully transparent.
        tableCampaignProgress.addAction(Actions.sequence(Actions.fadeOut(0f),
                Actions.visible(false)));
        // The suit row stays hidden until setCampaignSelectEnabled(true) shows it.
        tableCampaignSelect.setVisible(false);
    }

    /**
     * Campaign warning overlay. Its resume button follows the same path as the progress overlay's
     * resume button: it pauses, opens the campaign statistics and re-enables the pause button.
     */
    private void createCampaignWarning() {
        tableCampaignWarning = GameUI.createTable("shadow", 0.8f, skinMain);
        tableCampaignWarning.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        final Label lbWarning = GameUI.createLabel("lbCampaignWarning", skinFile);
        final TextButton btnResume = GameUI.createTextButton("btnResume", skinFile);
        btnResume.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                tableCampaignWarning.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(false)));
                gameLogic.setPaused(true);
                showStatCampaign();
                setPauseEnabled(true);
            }
        });
        tableCampaignWarning.add(lbWarning).padBottom(10).padTop(30).align(Align.left);
        tableCampaignWarning.row();
        tableCampaignWarning.add(btnResume).pad(20).align(Align.right);
        tableCampaignWarning.setDebug(DEBUG);
        stageMain.addActor(tableCampaignWarning);
        tableCampaignWarning.addAction(Actions.sequence(Actions.fadeOut(0f),
                Actions.visible(false)));
    }

    private void createGameLogic(GameLogic.GameType gameType, int[] gamePlaces) {
        // GameLogic receives this screen and the shared stage, and calls back into the
        // package-visible methods below.
        gameLogic = new GameLogic(this, game, gameType, stageMain, gamePlaces);
    }

    /**
     * InputMultiplexer stops at the first processor that returns true. The stage goes first, so
     * its buttons consume their clicks. touchDown here returns false for the touch zones, so those
     * presses still reach the gesture detector, but it returns true for cards, so a press on a
     * card never reaches it.
     */
    private void createInput() {
        InputMultiplexer inputMux = new InputMultiplexer();
        GestureDetector gestureDetectorMain = new GestureDetector(this);
        inputMux.addProcessor(stageMain);
        inputMux.addProcessor(this);
        inputMux.addProcessor(gestureDetectorMain);
        Gdx.input.setInputProcessor(inputMux);
    }

    /**
     * Centred label half the stage in each dimension: size 640x360 at position (320, 180) with the
     * defaults.
     */
    private void createLabelLoading() {
        lbLoading = new Label("", skinFile, "gamer_message");
        lbLoading.setAlignment(Align.center);
        lbLoading.setFontScale(GameUI.getScale("lbLoading"));
        lbLoading.setText(GameUI.getTranslate("lbLoading"));
        lbLoading.setName("lbLoading");
        lbLoading.toFront();
        lbLoading.setSize(SCREEN_WIDTH * 0.5f, SCREEN_HEIGHT * 0.5f);
        lbLoading.setPosition(SCREEN_WIDTH * 0.5f - SCREEN_WIDTH * 0.25f,
                SCREEN_HEIGHT * 0.5f - SCREEN_HEIGHT * 0.25f);
        lbLoading.setVisible(true);
        stageMain.addActor(lbLoading);
    }

    /**
     * Stage on a FitViewport of 1280x720, which keeps the aspect ratio and letterboxes the rest of
     * the window. The FPS font is scaled to 0.2 with linear filtering.
     */
    private void createScreen() {
        batchFPS = new SpriteBatch();
        fontFPS = new BitmapFont(Gdx.files.internal("fnt_btn.fnt"));
        fontFPS.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        fontFPS.getData().setScale(0.2f);
        skinMain = new Skin();
        // skinFile holds the styles loaded from uiskin.json. skinMain starts empty and is passed
        // to the GameUI table helpers.
        skinFile = new Skin(Gdx.files.internal("uiskin.json"));
        viewportMain = new FitViewport(SCREEN_WIDTH, SCREEN_HEIGHT);
        stageMain = new Stage(viewportMain);
    }

    private void createSounds() {
        sndClickButton = new SoundArray(game.isSound, new String[]{"click_button"});
        sndClickButton.setDebug(DEBUG);
    }

    /**
     * Builds the campaign statistics overlay: a header, the main player's title group on the left,
     * a scroll pane with last victory, total, title, rank and standings, and the finish, resume
     * and save-exit buttons. It then builds the finish confirmation table on top of it.
     */
    private void createStatCampaign() {
        int numGamers = gameLogic.getGamersSize();
        tblStandings = new Table();
        Table tableScroll = new Table();
        ScrollPane scrollPane = new ScrollPane(tableScroll, skinFile);
        scrollPane.setFadeScrollBars(true);
        tableStatCampaign = GameUI.createTable("shadow", 0.9f, skinMain);
        tableStatCampaign.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        lbGameType = GameUI.createLabel("lbGameType_CampaignDiamonds", skinFile);
        lbCampaignTitle = GameUI.createLabel("lbCampaignTitle", skinFile);
        lbCampaignHang = GameUI.createLabel("lbCampaignHang", skinFile);
        lbLastVictory = GameUI.createLabel("lbLastVictory", skinFile);
        lbTotal = GameUI.createLabel("lbTotal", skinFile);
        lbWins = GameUI.createLabel("lbWins", skinFile);
        lbLosses = GameUI.createLabel("lbLosses", skinFile);
        lbDraws = GameUI.createLabel("lbDraws", skinFile);
        lbScore = GameUI.createLabel("lbScore", skinFile);
        lbGamersNames = new Label[numGamers];
        lbGamersWins = new Label[numGamers];
        lbGamersLosses = new Label[numGamers];
        lbGamersDraws = new Label[numGamers];
        lbGamersScore = new Label[numGamers];
        // Labels are created only for named gamers. recreateTableStandings later places them by
        // index in sorted order.
        for (int g = 0; g < numGamers; g++) {
            if (gameLogic.getGamerName(g) != null) {
                lbGamersNames[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersNames[g].setText(gameLogic.getGamerName(g));
                lbGamersWins[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersWins[g].setText(gameLogic.getGamerWins(g) + "");
                lbGamersLosses[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersLosses[g].setText(gameLogic.getGamerLosses(g) + "");
                lbGamersDraws[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersDraws[g].setText(gameLogic.getGamerDraws(g) + "");
                lbGamersScore[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersScore[g].setText(gameLogic.getGamerScore(g) + "");
            }
        }
        btnFinish = GameUI.createTextButton("btnFinish", skinFile);
        // Opens the finish confirmation and makes the statistics table untouchable, so only the
        // confirmation reacts until one of its buttons restores it.
        btnFinish.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                tableFinish.addAction(Actions.sequence(Actions.visible(true),
                        Actions.fadeIn(PAUSE_MENU_DURATION)));
                tableStatCampaign.setTouchable(Touchable.disabled);
                gameLogic.earlyCompletionPreview();
            }
        });
        TextButton btnResume = GameUI.createTextButton("btnResume", skinFile);
        // The visible(...) argument is evaluated when the action is built, which is after
        // setPaused(false). In the normal case it is therefore visible(false), and the table ends
        // hidden after the fade.
        btnResume.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                hideBanner();
                gameLogic.setPaused(false);
                tableStatCampaign.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(gameLogic.isPaused())));
            }
        });
        btnSaveExit = GameUI.createTextButton("btnSaveExit", skinFile);
        btnSaveExit.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // The save runs as a stage action, so it happens during the next stageMain.act and
                // not inside the click listener. If saveGame returns false, nothing else happens
                // and the action still completes, so the save is not retried.
                stageMain.addAction(Actions.sequence(
                        new Action() {
                            public boolean act(float delta) {
                                if (gameLogic.saveGame()) {
                                    if (game.andrImpl != null)
                                        game.andrImpl.sendEventQueue(
                                                PlatformInterface.EVENT_ACTION, "Campaign:btnSaveExit");
                                    hideBanner();
                                    showInterstitial();
                                    // The event, banner and interstitial calls all come before
                                    // dispose.
                                    dispose();
                                }
                                return true;
                            }
                        },
                        new Action() {
                            // A no-op second step that finishes at once and completes the
                            // sequence.
                            public boolean act (float delta) {
                                return true;
                            }
                        }));
            }
        });
        // Must come after the labels and tblStandings above are created, because it places them
        // into tblStandings.
        recreateTableStandings();
        Table tableLabels = new Table();
        Table tableButtons = new Table();
        tableLabels.add(gameLogic.getMainPlayer().getPlayerTitles().getGroup())
                .minWidth(WIDTH_STRAPS_TABLE)
                .align(Align.right);
        tableButtons.add(btnFinish).pad(10).padLeft(40).padTop(0);
        tableButtons.add(btnResume).pad(10).padLeft(40).padTop(0);
        tableButtons.add(btnSaveExit).pad(10).padLeft(40).padTop(0);
        tableScroll.add(lbLastVictory).pad(5).align(Align.left);
        tableScroll.row();
        tableScroll.add(lbTotal).pad(5).align(Align.left);
        tableScroll.row();
        tableScroll.add(lbCampaignTitle).pad(5).align(Align.left);
        tableScroll.row();
        tableScroll.add(lbCampaignHang).pad(5).align(Align.left);
        tableScroll.row();
        tableScroll.add(tblStandings).pad(5).align(Align.left);
        // The header spans all columns. The row below holds two cells, the title group and the
        // scroll pane.
        tableStatCampaign.add(lbGameType).colspan(3).padBottom(5).padTop(25)
                .align(Align.center);
        tableStatCampaign.row();
        tableStatCampaign.add(tableLabels).padLeft(10).padBottom(5);
        tableStatCampaign.add(scrollPane).padLeft(10).padBottom(5);
        tableStatCampaign.row();
        tableStatCampaign.add(tableButtons).colspan(2).padLeft(10).padBottom(PAD_BOTTOM_ADS);
        tableStatCampaign.align(Align.top);
        tableStatCampaign.setDebug(DEBUG);
        stageMain.addActor(tableStatCampaign);
        tableStatCampaign.addAction(Actions.sequence(
                Actions.fadeOut(0f),
                Actions.visible(false)));
        // Built after the statistics table so that it draws above it.
        createTableFinish();
    }

    /**
     * Builds the single-game statistics overlay. It has the same labels and buttons as the
     * campaign one, but no title group, and the scroll pane takes 90% of the stage width.
     */
    private void createStatSingle() {
        // Example: with 4 gamers, each of the five label arrays gets length 4.
        int numGamers = gameLogic.getGamersSize();
        tblStandings = new Table();
        Table tableScroll = new Table();
        ScrollPane scrollPane = new ScrollPane(tableScroll, skinFile);
        scrollPane.setFadeScrollBars(true);
        tableStatSingle = GameUI.createTable("shadow", 0.8f, skinMain);
        tableStatSingle.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        lbGameType = GameUI.createLabel("lbGameType_Single", skinFile);
        lbLastVictory = GameUI.createLabel("lbLastVictory", skinFile);
        lbTotal = GameUI.createLabel("lbTotal", skinFile);
        lbWins = GameUI.createLabel("lbWins", skinFile);
        lbLosses = GameUI.createLabel("lbLosses", skinFile);
        lbDraws = GameUI.createLabel("lbDraws", skinFile);
        lbScore = GameUI.createLabel("lbScore", skinFile);
        debug.write("createStatSingle(), numGamers:%s", numGamers);
        lbGamersNames = new Label[numGamers];
        lbGamersWins = new Label[numGamers];
        lbGamersLosses = new Label[numGamers];
        lbGamersDraws = new Label[numGamers];
        lbGamersScore = new Label[numGamers];
        for (int g = 0; g < numGamers; g++) {
            if (gameLogic.getGamerName(g) != null) {
                lbGamersNames[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersNames[g].setText(gameLogic.getGamerName(g));
                lbGamersWins[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersWins[g].setText(gameLogic.getGamerWins(g) + "");
                lbGamersLosses[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersLosses[g].setText(gameLogic.getGamerLosses(g) + "");
                lbGamersDraws[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersDraws[g].setText(gameLogic.getGamerDraws(g) + "");
                lbGamersScore[g] = GameUI.createLabel("lbStandingsGamers", skinFile);
                lbGamersScore[g].setText(gameLogic.getGamerScore(g) + "");
            }
        }
        btnFinish = GameUI.createTextButton("btnFinish", skinFile);
        btnFinish.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                tableFinish.addAction(Actions.sequence(Actions.visible(true),
                        Actions.fadeIn(PAUSE_MENU_DURATION)));
                tableStatSingle.setTouchable(Touchable.disabled);
                gameLogic.earlyCompletionPreview();
            }
        });
        TextButton btnResume = GameUI.createTextButton("btnResume", skinFile);
        btnResume.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                hideBanner();
                gameLogic.setPaused(false);
                tableStatSingle.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(gameLogic.isPaused())));
            }
        });
        // Same deferred save-and-exit as in the campaign overlay, sending a different event label.
        btnSaveExit = GameUI.createTextButton("btnSaveExit", skinFile);
        btnSaveExit.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                stageMain.addAction(Actions.sequence(
                    new Action() {
                        public boolean act(float delta) {
                            if (gameLogic.saveGame()) {
                                if (game.andrImpl != null)
                                    game.andrImpl.sendEventQueue(
                                            PlatformInterface.EVENT_ACTION, "Single:btnSaveExit");
                                hideBanner();
                                showInterstitial();
                                dispose();
                            }
                            return true;
                        }
                    },
                    new Action() {
                        public boolean act (float delta) {
                            return true;
                        }
                    }));

            }
        });
        recreateTableStandings();
        Table tableButtons = new Table();
        tableButtons.add(btnFinish).pad(20);
        tableButtons.add(btnResume).pad(20);
        tableButtons.add(btnSaveExit).pad(20);
        tableScroll.add(lbLastVictory).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(lbTotal).pad(10).align(Align.left);
        tableScroll.row();
        tableScroll.add(tblStandings).pad(10).align(Align.center);
        tableStatSingle.add(lbGameType).pad(20).align(Align.center);
        tableStatSingle.row();
        tableStatSingle.add(scrollPane).width(SCREEN_WIDTH * 0.9f).pad(10).align(Align.center);
        tableStatSingle.row();
        tableStatSingle.add(tableButtons).pad(10).padBottom(PAD_BOTTOM_ADS).align(Align.center);
        tableStatSingle.row();
        tableStatSingle.setDebug(DEBUG);
        stageMain.addActor(tableStatSingle);
        // Alpha is set to 0 while visibility follows the pause flag at build time, so the table
        // cannot be seen until showStatSingle fades it in.
        tableStatSingle.addAction(Actions.sequence(
                Actions.fadeOut(0f),
                Actions.visible(gameLogic.isPaused())));
        createTableFinish();
    }

    /**
     * Prompt overlay for the passing variant. Passing answers true, defence answers false, and
     * back only closes the overlay without giving GameLogic an answer.
     */
    private void createTableAskPassing() {

        tableAskPassing = GameUI.createTable("shadow", 0.8f, skinMain);
        tableAskPassing.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        TextButton btnPassing = GameUI.createTextButton("btnAskPassing", skinFile);
        btnPassing.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                // Hides first, which starts the fade and restores the pause and auto buttons, then
                // passes the answer on.
                hideAskPassing();
                gameLogic.setAnswerPassing(true);
            }
        });
        TextButton btnDefence = GameUI.createTextButton("btnAskDefence", skinFile);
        btnDefence.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                hideAskPassing();
                gameLogic.setAnswerPassing(false);
            }
        });
        ImageButton btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                hideAskPassing();
            }
        });

        tableAskPassing.add(btnPassing).align(Align.left);
        tableAskPassing.add(btnDefence).padLeft(248).align(Align.right);
        tableAskPassing.row();
        tableAskPassing.add(btnBack).colspan(2).align(Align.center);
        stageMain.addActor(tableAskPassing);
        tableAskPassing.setVisible(false);
        tableAskPassing.setDebug(DEBUG);
    }

    /**
     * Confirmation for ending the game early. Both buttons restore touch on whichever statistics
     * table matches isCampaign, and only finish calls earlyCompletion. Each statistics builder
     * calls this, so tableFinish and its label are replaced on each call.
     */
    private void createTableFinish() {
        lbLastVictoryEarlyCompletion = GameUI.createLabel("lbLastVictoryEarlyCompletion", skinFile);
        tableFinish = GameUI.createTable("shadow", 0.8f, skinMain);
        tableFinish.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        TextButton btnResume = GameUI.createTextButton("btnResume", skinFile);
        btnResume.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                tableFinish.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(false)));
                Table tableStat = gameLogic.isCampaign() ? tableStatCampaign: tableStatSingle;
                tableStat.setTouchable(Touchable.enabled);
            }
        });
        TextButton btnFinish = GameUI.createTextButton("btnFinish", skinFile);
        btnFinish.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                sndClickButton.play();
                tableFinish.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                        Actions.visible(false)));
                Table tableStat = gameLogic.isCampaign() ? tableStatCampaign: tableStatSingle;
                tableStat.setTouchable(Touchable.enabled);
                gameLogic.earlyCompletion();
            }
        });
        tableFinish.add(lbLastVictoryEarlyCompletion).pad(10).colspan(2).align(Align.left);
        tableFinish.row();
        tableFinish.add(btnResume).align(Align.left);
        tableFinish.add(btnFinish).padLeft(500).align(Align.right);
        stageMain.addActor(tableFinish);
        tableFinish.setVisible(false);
        tableFinish.setDebug(DEBUG);
    }

    /**
     * Adds the background table named "table", which touchDown ignores, and two transparent touch
     * zones that are identified by name when pressed.
     */
    private void createTablesPlayers() {
        //table for single and campains
        Table tableGame = GameUI.createTableBackground("tables/"+ DurakThrowGame.TABLES[game.tablesIndex],
                skinMain);
        tableGame.setName("table");

        MyUI.setTableParams(tableGame, true, false);
        stageMain.addActor(tableGame);

        tableTouch = new Table();
        // Opponent-side zone: it starts two card widths from the left, minus a margin, and runs to
        // the right edge. With CARD_WIDTH 100 that is x = 187.2 and width 1092.8.
        float tableTouchX = CARD_WIDTH + CARD_WIDTH - MARGINX;
        tableTouch.setX(tableTouchX);
        // Height is 1.15 cards, centred vertically. With CARD_HEIGHT 100: height 115 and y = (720
        // - 115) / 2 = 302.5.
        tableTouch.setY((SCREEN_HEIGHT - CARD_HEIGHT - CARD_HEIGHT * 0.15f) / 2f);
        tableTouch.setSize(SCREEN_WIDTH - tableTouchX,
                CARD_HEIGHT + CARD_HEIGHT * 0.15f);
        tableTouch.setName("tableTouch");
        tableTouch.setDebug(DEBUG);

        tablePlayerTouch = new Table();
        float tablePlayerX = MARGINX;
        tablePlayerTouch.setX(tablePlayerX);
        // Player-side zone across the full width, one card high, centred in the gap below the
        // middle card row. With CARD_HEIGHT 100: y = ((720 - 100) / 2 - 100) / 2 = 105.
        tablePlayerTouch.setY(((SCREEN_HEIGHT - CARD_HEIGHT) / 2f - CARD_HEIGHT)/2f);
        tablePlayerTouch.setSize(SCREEN_WIDTH - tablePlayerX, CARD_HEIGHT);
        tablePlayerTouch.setName("tablePlayerTouch");
        tablePlayerTouch.setDebug(DEBUG);

        stageMain.addActor(tableTouch);
        stageMain.addActor(tablePlayerTouch);
    }

    /**
     * Plays the pressed card when the gesture fits the current gamer: an upward swipe for the
     * bottom seat, a downward swipe for the top seat when tap mode is off, or a tap in tap mode.
     * It returns false only for an empty card name. In every other case it returns true, even when
     * the gesture matched nothing or moves were disabled, so touchUp consumes the release.
     */
    private boolean ctrlPlayerMoveCard(PlayerMove playerMove) {
        if (gameLogic.isPlayerMoveEnabled()) {
            debug.write("ctrlPlayerMoveCard(), игрок ходит картой...");
            if (oldHitCard.isEmpty()) {
                return false;
            }
            if ((playerMove == PlayerMove.BOTTOM && gameLogic.getCurrentGamer().isBottomPlace())
                    || (playerMove == PlayerMove.TOP && gameLogic.getCurrentGamer().isTopPlace() && !game.isTapMoveCard)
                    || (game.isTapMoveCard && (playerMove == PlayerMove.CLICK))) {
                // Moves are disabled before the call so that no second input can play another card
                // in the meantime. If playerMoveCard rejects the card, they are enabled again.
                gameLogic.setPlayerMoveEnabled(false);
                if (gameLogic.playerMoveCard(oldHitCard)) {
                    gameLogic.endMove(true);
                } else {
                    gameLogic.setPlayerMoveEnabled(true);
                }
            }
        }
        return true;
    }

    /**
     * Tries to end the turn with a pass. It returns true only after the pass is set and the move
     * ended, and false when moves are disabled or a rule below blocks it.
     */
    private boolean ctrlPlayerMoveCardsToHeap() {
        if (gameLogic.isPlayerMoveEnabled()) {
            debug.write("ctrlPlayerMoveCardsToHeap(), попытка убрать карты в кучу...");
            // A defender cannot pass while any table card is still unbeaten.
            if (gameLogic.isCurGamerDefence()) {
                if (!gameLogic.isTableCardsDefenced()) {
                    debug.write("ctrlPlayerMoveCardsToHeap(), 1. return -> false");
                    return false;
                }
            }
            // An attacker cannot pass before any card is on the table.
            if (gameLogic.isCurGamerAttack()) {
                if (gameLogic.isTableBottomEmpty()) {
                    debug.write("ctrlPlayerMoveCardsToHeap(), 2. return -> false");
                    return false;
                }
            }
            // An attacker facing unbeaten cards outside throw mode ends the move without the pass
            // flag and reports false. In tryAutoEndMove this lets the take-cards attempt run next;
            // that attempt refuses an attacker.
            if (gameLogic.isCurGamerAttack()) {
                if (!gameLogic.isTableCardsDefenced() && !gameLogic.isThrowMode()) {
                    debug.write("ctrlPlayerMoveCardsToHeap(), 3. endMove && return -> false");
                    gameLogic.endMove(false);
                    return false;
                }
            }
            gameLogic.setPlayerMoveEnabled(false);
            gameLogic.getCurrentGamer().setPass(true);
            gameLogic.endMove(false);
            return true;
        }
        return false;
    }

    /**
     * Toggles the hand sort only when moves are enabled. lastActor is cleared either way, so a
     * later release cannot reuse the old zone.
     */
    private void ctrlPlayerSortCards() {
        if (gameLogic.isPlayerMoveEnabled()) {
            debug.write("ctrlPlayerSortCards(), сортировка карт игрока...");
            gameLogic.toogleCurPlayerSort();
        }
        lastActor = null;
    }

    /**
     * Lets the defender take the table cards. A swipe must match the gamer's seat, and AUTO always
     * qualifies. It returns true whenever the gamer is a defender with moves enabled, even if the
     * direction did not match.
     */
    private boolean ctrlPlayerTakeCards(PlayerMove playerMove) {
        if (gameLogic.isPlayerMoveEnabled() && gameLogic.isCurGamerDefence()) {
            debug.write("ctrlPlayerTakeCards(), попытка игроком принять карты...");
            if ((playerMove == PlayerMove.BOTTOM && gameLogic.getCurrentGamer().isBottomPlace())
            || (playerMove == PlayerMove.TOP && gameLogic.getCurrentGamer().isTopPlace())
            || (playerMove == PlayerMove.AUTO)) {
                gameLogic.setPlayerMoveEnabled(false);
                gameLogic.setThrowMode(true);
                gameLogic.endMove(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Each ad helper below does nothing when game.andrImpl is null.
     */
    private void hideBanner() {
        debug.write("hideBanner()");
        if (game.andrImpl != null) game.andrImpl.hideBanner();
    }

    private void prepareAds() {
        prepareBanner();
        prepareInterstitial();
    }

    private void prepareBanner() {
        if (game.andrImpl != null) game.andrImpl.prepareBanner();
    }

    private void prepareInterstitial() {
        if (game.andrImpl != null) game.andrImpl.prepareInterstitial();
    }

    /**
     * Rebuilds the standings grid. Each gamer becomes a GridPoint3 of (index, score, wins), and
     * the array is sorted with gameLogic.comparatorScores. Row n then shows rank label "n. " with
     * the labels of the gamer at sorted position n. For example, if the comparator puts gamer 2
     * first, the row "1. " shows gamer 2's name and counts.
     */
    private void recreateTableStandings() {
        int numGamers = gameLogic.getGamersSize();
        Label lbNum = GameUI.createLabel("lbStatEmpty", skinFile);
        Label[] lbNumScore = new Label[numGamers];

        GridPoint3[] sortPointScores = new GridPoint3[numGamers];
        for (int g = 0; g < numGamers; g++) {
            sortPointScores[g] = new GridPoint3(g, gameLogic.getGamerScore(g), gameLogic.getGamerWins(g));
            lbNumScore[g] = GameUI.createLabel("lbScore", skinFile);
            lbNumScore[g].setText((g + 1) + ". ");
        }
        // Rows are read back from sortPointScores after the sort, so the order relies on the list
        // from MyArrays.asList writing through to that array.
        Collections.sort(MyArrays.asList(sortPointScores), gameLogic.comparatorScores);

        // clearChildren detaches the reused header labels and the gamer labels before they are
        // added again, so calling this repeatedly does not duplicate cells.
        tblStandings.clearChildren();
        tblStandings.add(lbNum).pad(10).colspan(2).align(Align.left);
        tblStandings.add(lbWins).pad(10).align(Align.left);
        tblStandings.add(lbLosses).pad(10).align(Align.left);
        tblStandings.add(lbDraws).pad(10).align(Align.left);
        tblStandings.add(lbScore).pad(10).align(Align.left);
        tblStandings.row();
        for (int g = 0; g < numGamers; g++) {
            int gPoint = sortPointScores[g].x;
            tblStandings.add(lbNumScore[g]).align(Align.left);
            tblStandings.add(lbGamersNames[gPoint]).align(Align.left);
            tblStandings.add(lbGamersWins[gPoint]).align(Align.center);
            tblStandings.add(lbGamersLosses[gPoint]).align(Align.center);
            tblStandings.add(lbGamersDraws[gPoint]).align(Align.center);
            tblStandings.add(lbGamersScore[gPoint]).align(Align.center);
            tblStandings.row();
        }

    }

    /**
     * Sends four events when the platform bridge is present: the game type, the language, and each
     * again under a key with the value appended.
     */
    private void sendFirebaseAnalytics(GameLogic.GameType gameType) {
        if (game.andrImpl != null) {
            game.andrImpl.sendEventQueue(PlatformInterface.EVENT_GAMETYPE, gameType.toString());
            game.andrImpl.sendEventQueue(PlatformInterface.EVENT_LANG, game.getLanguageName());
            game.andrImpl.sendEventQueue(PlatformInterface.EVENT_GAMETYPE + "_" + gameType.toString(),
                    gameType.toString());
            game.andrImpl.sendEventQueue(PlatformInterface.EVENT_LANG + "_" + game.getLanguageName(),
                    game.getLanguageName());
        }
    }

    /**
     * Refreshes the total and the per-gamer texts in place. It skips gamers with a null name,
     * matching the labels that were created.
     */
    private void setLabelsGameText() {
        lbTotal.setText(GameUI.getTranslate("lbTotal") + " - " + gameLogic.getTotalGames());
        for (int g = 0; g < gameLogic.getGamersSize(); g++) {
            if (gameLogic.getGamerName(g) != null) {
                lbGamersNames[g].setText(gameLogic.getGamerName(g));
                lbGamersWins[g].setText(gameLogic.getGamerWins(g) + "");
                lbGamersLosses[g].setText(gameLogic.getGamerLosses(g) + "");
                lbGamersDraws[g].setText(gameLogic.getGamerDraws(g) + "");
                lbGamersScore[g].setText(gameLogic.getGamerScore(g) + "");
            }
        }
    }

    /**
     * A disabled pause button is also made untouchable and greyed to 50% brightness at 70% alpha.
     * Enabling restores white.
     */
    private void setPauseEnabled(boolean enabled) {
        btnPause.setDisabled(!enabled);
        btnPause.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        if (enabled) btnPause.setColor(Color.WHITE);
            else btnPause.setColor(new Color(0.5f, 0.5f, 0.5f, 0.7f));
    }

    private void showBanner() {
        debug.write("showBanner()");
        if (game.andrImpl != null) game.andrImpl.showBanner();
    }

    /**
     * With the platform bridge, it shows the interstitial and rebuilds the main menu. Without it,
     * it rebuilds the menu and shows it directly.
     */
    private void showInterstitial() {
        debug.write("showInterstitial()");
        if (game.andrImpl != null) {
            game.andrImpl.showInterstitial();
            game.recreateMainMenu();
        } else {
            game.recreateMainMenu();
            game.showMainMenu();
        }
    }

    /**
     * Refreshes the statistics, then builds the header from the campaign suit title followed
     * directly by the variant subtitle, with "__not found__" when no suit matches. The overlay
     * fades in with the banner when paused and fades out with the banner hidden when not.
     */
    private void showStatCampaign() {
        debug.write("showStatCampaign()");
        refreshStat();
        String strGameTypeSubtitle = GameUI.getTranslate(gameLogic.isPassingDurak() ?
                "lbGameType_PassingDurak" : "lbGameType_ThrowinDurak");
        String strGameTypeTitle = "";
        if (gameLogic.isCampaignDiamonds()) {
            strGameTypeTitle = GameUI.getTranslate("lbGameType_CampaignDiamonds");
        } else if (gameLogic.isCampaignClubs()) {
            strGameTypeTitle = GameUI.getTranslate("lbGameType_CampaignClubs");
        } else if (gameLogic.isCampaignHearts()) {
            strGameTypeTitle = GameUI.getTranslate("lbGameType_CampaignHearts");
        } else if (gameLogic.isCampaignSpades()) {
            strGameTypeTitle = GameUI.getTranslate("lbGameType_CampaignSpades");
        } else strGameTypeTitle = "__not found__";
        lbGameType.setText(strGameTypeTitle + strGameTypeSubtitle);
        lbCampaignTitle.setText(GameUI.getTranslate("lbCampaignTitle") + gameLogic.getMainPlayer().
                getPlayerTitles().getTitles());
        lbCampaignHang.setText(GameUI.getTranslate("lbCampaignHang") + gameLogic.getMainPlayer().
                getPlayerTitles().getHang());
        if (gameLogic.isPaused()) {
            tableStatCampaign.addAction(Actions.sequence(Actions.visible(true),
                    Actions.fadeIn(PAUSE_MENU_DURATION)));
            showBanner();
        } else {
            tableStatCampaign.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                    Actions.visible(false)));
            hideBanner();
        }
    }

    /**
     * Same as the campaign version, with a fixed single-game title and no title or rank labels.
     */
    private void showStatSingle() {
        debug.write("showStatSingle()");
        refreshStat();
        String strGameTypeSubtitle = GameUI.getTranslate(gameLogic.isPassingDurak() ?
                "lbGameType_PassingDurak" : "lbGameType_ThrowinDurak");
        String strGameType = GameUI.getTranslate("lbGameType_Single") + strGameTypeSubtitle;
        lbGameType.setText(strGameType);
        if (gameLogic.isPaused()) {
            tableStatSingle.addAction(Actions.sequence(Actions.visible(true),
                    Actions.fadeIn(PAUSE_MENU_DURATION)));
            showBanner();
        } else {
            tableStatSingle.addAction(Actions.sequence(Actions.fadeOut(PAUSE_MENU_DURATION),
                    Actions.visible(false)));
            hideBanner();
        }
    }

    /**
     * When the player is no longer among the active gamers, it first raises the animation speed to
     * the maximum. It then tries to pass, and if that returns false, it tries to take the cards.
     */
    private boolean tryAutoEndMove() {
        if (gameLogic.getGamers() != null && !gameLogic.getGamers().isPlayerInGame()) {
            debug.write("tryAutoEndMove(), увеличить скорость анимации...");
            gameLogic.setAnimationSpeedMax();
        }
        if (gameLogic.isPlayerMoveEnabled()) {
            if (ctrlPlayerMoveCardsToHeap()) return true;
            if (ctrlPlayerTakeCards(PlayerMove.AUTO)) return true;
        }
        return false;
    }

    /**
     * Builds the overlays for the current game kind. For a campaign the order is warning,
     * progress, then statistics, so the statistics overlay draws above the other two.
     */
    void createStat() {
        debug.write("createStat()");
        if (gameLogic.isCampaign()) {
            debug.write("    createStat(), campaign");
            createCampaignWarning();
            createCampaignProgress();
            createStatCampaign();
        } else {
            debug.write("    createStat(), single");
            createStatSingle();
        }
    }

    /**
     * Releases the sounds, font, game logic, skins, stage and batch.
     */
    @Override
    public void dispose() {
        sndClickButton.dispose();
        fontFPS.dispose();
        gameLogic.dispose();
        skinMain.dispose();
        skinFile.dispose();
        stageMain.dispose();
        batchFPS.dispose();
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public void hide() {
        debug.write("hide()");
    }

    /**
     * Reverses showAskPassing: fades the prompt out and re-enables the pause and auto-end buttons.
     */
    void hideAskPassing() {
        tableAskPassing.addAction(Actions.sequence(
                Actions.fadeOut(PAUSE_MENU_DURATION),
                Actions.visible(false)));
        btnPause.setTouchable(Touchable.enabled);
        setBtnAutoEndMoveEnabled(true);
    }

    /**
     * Reveals the interface buttons that are present and enabled, and fades the loading label out.
     * All of them use the same fade time.
     */
    void hideLoading() {
        debug.write("hideLoading()");
        if (game.isAutoEndMoveBtn && btnAutoEndMove != null) {
            btnAutoEndMove.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.fadeIn(PAUSE_MENU_DURATION)));
        }
        if (game.isMoveMoreCardButton && btnMoveMoreCardButton != null) {
            btnMoveMoreCardButton.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.fadeIn(PAUSE_MENU_DURATION)));
        }
        if (btnPause != null) {
            btnPause.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.fadeIn(PAUSE_MENU_DURATION)));
        }
        if (lbLoading != null) {
            lbLoading.addAction(Actions.sequence(
                    Actions.fadeOut(PAUSE_MENU_DURATION),
                    Actions.visible(false)));
        }

    }

    /**
     * Returns false when the button was not built because the setting is off.
     */
    boolean isMoveMoreCardChecked() {
        if (btnMoveMoreCardButton != null) {
            return btnMoveMoreCardButton.isChecked();
        }
        return false;
    }

    /**
     * Returning true consumes every key press here, so the gesture detector after this processor
     * never sees keys. The stage before it still does.
     */
    @Override
    public boolean keyDown(int keycode) {
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * A long press has the same effect as a double tap: an auto end of the move when
     * isAutoEndMoveDblTap is on. It returns false, so it consumes nothing.
     */
    @Override
    public boolean longPress(float x, float y) {
        debug.write("longPress");
        if (game.isAutoEndMoveDblTap) {
            tryAutoEndMove();
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void pause() {
        debug.write("pause()");
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    /**
     * Updates last victory, the label texts and the standings order in that order. It needs the
     * labels from createStat.
     */
    void refreshStat() {
        lbLastVictory.setText(gameLogic.getLastVictory());
        setLabelsGameText();
        recreateTableStandings();
    }

    @Override
    public void render(float delta) {
        // Clears only the color buffer, then advances the stage actions, including queued fades
        // and the deferred save, before drawing.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (stageMain != null) {
            stageMain.act(delta);
            stageMain.draw();
        }

    }

    @Override
    public void resize(int width, int height) {
        // stageMain was created on viewportMain, so both calls update the same FitViewport with
        // the camera left uncentred.
        viewportMain.update(width, height);
        stageMain.getViewport().update(width, height, false);
    }

    @Override
    public void resume() {
        debug.write("resume()");
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Does nothing when the auto-end button was not built.
     */
    void setBtnAutoEndMoveEnabled(boolean enabled) {
        if (btnAutoEndMove != null) {
            MyUI.showActorEnabled(enabled, btnAutoEndMove);
        }
    }

    /**
     * Applies to the finish and save-exit buttons of the most recently built statistics overlay.
     * Before createStat both fields are null, and the resulting exception is caught and only
     * logged.
     */
    void setButtonsEnabled(boolean enabled) {
        try {
            TextButton[] btnArray = {btnSaveExit, btnFinish};
            for (TextButton textButton : btnArray) {
                textButton.setDisabled(!enabled);
                textButton.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
                if (enabled) textButton.setColor(Color.WHITE);
                else textButton.setColor(new Color(0.5f, 0.5f, 0.5f, 0.7f));
            }
        } catch (Exception e) {
            debug.write("Exception setButtonsEnabled():%s", e.toString());
        }
    }

    /**
     * Needs createCampaignProgress to have run, because it sets the label created there.
     */
    void setCampaignProgressLabel(String text) {
        lbCampaignProgress.setText(text);
    }

    /**
     * In select mode the resume button hides and each suit button shows only if the main player's
     * titles allow that suit. Leaving select mode hides all four and shows resume again.
     */
    void setCampaignSelectEnabled(boolean enable) {
        PlayerTitles myPlayerTitles = gameLogic.getMainPlayer().getPlayerTitles();
        if (enable) {
            tableCampaignSelect.setVisible(true);
            btnResumeCampaign.setVisible(false);
            btnDiamondsCampaign.setVisible(myPlayerTitles.isDiamondsSelect());
            btnClubsCampaign.setVisible(myPlayerTitles.isClubsSelect());
            btnHeartsCampaign.setVisible(myPlayerTitles.isHeartsSelect());
            btnSpadesCampaign.setVisible(myPlayerTitles.isSpadesSelect());
        } else {
            tableCampaignSelect.setVisible(false);
            btnResumeCampaign.setVisible(true);
            btnDiamondsCampaign.setVisible(false);
            btnClubsCampaign.setVisible(false);
            btnHeartsCampaign.setVisible(false);
            btnSpadesCampaign.setVisible(false);
        }
    }

    void setMoveMoreCardUnchecked() {
        if (btnMoveMoreCardButton != null) {
            btnMoveMoreCardButton.setChecked(false);
        }
    }

    @Override
    public void show() {
        debug.write("show()");
    }

    /**
     * While the prompt is open, the pause button and the auto-end button cannot be used.
     */
    void showAskPassing() {
        tableAskPassing.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(PAUSE_MENU_DURATION)));
        btnPause.setTouchable(Touchable.disabled);
        setBtnAutoEndMoveEnabled(false);
    }

    /**
     * The pause button is disabled even when the game is not a campaign. Only a campaign pauses
     * and shows the overlay, and the overlay's resume or suit buttons re-enable it.
     */
    void showCampaignProgress() {
        setPauseEnabled(false);
        debug.write("showCampaignProgress()...");
        if (gameLogic.isCampaign()) {
            debug.write("    showCampaignProgress, isCampaign == true...");
            gameLogic.setPaused(true);
            tableCampaignProgress.addAction(Actions.sequence(Actions.visible(true),
                    Actions.fadeIn(PAUSE_MENU_DURATION)));
        }
    }

    void showCampaignWarning() {
        setPauseEnabled(false);
        debug.write("showCampaignWarning()...");
        if (gameLogic.isCampaign()) {
            debug.write("    showCampaignWarning, isCampaign == true...");
            gameLogic.setPaused(true);
            tableCampaignWarning.addAction(Actions.sequence(Actions.visible(true),
                    Actions.fadeIn(PAUSE_MENU_DURATION)));
        }
    }

    /**
     * Flips the pause flag, then the matching show method fades the overlay in or out from the new
     * value. For example, a running game becomes paused and its statistics fade in with the
     * banner.
     */
    void showStatistics() {
        debug.write("showStatistics(), btnPause clicked...");
        gameLogic.setPaused(!gameLogic.isPaused());
        if (gameLogic.isCampaign()) {
            debug.write("    showStatistics(), campaign");
            showStatCampaign();
        } else {
            debug.write("    showStatistics(), single");
            showStatSingle();
        }
    }


    @Override
    public boolean tap(float x, float y, int count, int button) {
        // A count above 1 means a double tap, which triggers an auto end of the move when that
        // setting is on.
        if (count > 1) {
            debug.write("tap, count>1");
            if (game.isAutoEndMoveDblTap) {
                tryAutoEndMove();
            }
        }
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        debug.write("touchDown, gesture");
        return false;
    }

    /**
     * Records what the first finger pressed. Only pointer 0 is handled. Unnamed actors, the pause
     * button and the background are ignored. A zone press stores the start point and clears the
     * card. A table card clears lastActor and consumes the press. One of the current gamer's cards
     * stores its name and consumes the press but keeps the previous lastActor.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer >= 1) {
            return false;
        }
        Vector2 v2 = new Vector2(screenX, screenY);
        // Converting to stage coordinates flips the y axis, so a positive y delta in touchUp means
        // the finger moved up.
        v2 = stageMain.screenToStageCoordinates(v2);
        // Passing false to hit respects touchability, so untouchable or hidden actors are skipped.
        Actor actorHit = stageMain.hit(v2.x, v2.y, false);
        if (actorHit == null) return false;
        String strActor = actorHit.getName();
        if (strActor == null) {
            return false;
        }
        if (strActor.equals("pauseButton")) {
            return false;
        }
        if (strActor.equals("table")) {
            return false;
        }
        debug.write("touchDown:"+ strActor);
        if (strActor.equals("tableTouch")) {
            debug.write("tableTouch touchDown");
            lastTouch = v2.cpy();
            oldHitCard = "";
            lastActor = "tableTouch";
            return false;
        }
        if (strActor.equals("tablePlayerTouch")) {
            debug.write("tablePlayerTouch touchDown");
            lastTouch = v2.cpy();
            oldHitCard = "";
            lastActor = "tablePlayerTouch";
            return false;
        }
        if (gameLogic.findCardsGameTable(strActor) != -1) {
            lastTouch = v2.cpy();
            oldHitCard = "";
            lastActor = null;
            return true;
        }
        // Cleared before the hand lookup, so a press on any other named actor leaves no gesture
        // for touchUp.
        lastTouch = null;
        if (gameLogic.findCardCurGamer(strActor) != -1) {
            lastTouch = v2.cpy();
            oldHitCard = strActor;
            return true;
        }
        lastTouch = null;
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * Interprets the release of a press recorded by touchDown. It uses the drag vector in stage
     * units, with y pointing up, and checks in this order: sort, then card move, then pass, then
     * take cards.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer >= 1) {
            return false;
        }
        if (lastTouch == null) {
            return false;
        }
        if (oldHitCard == null) {
            return false;
        }
        debug.write("touchUp(), touchUp");
        Vector2 v2 = new Vector2(screenX, screenY);
        v2 = stageMain.screenToStageCoordinates(v2);
        // The start point is cleared right after the delta is taken, so each press is interpreted
        // at most once.
        Vector2 endTouch = v2.cpy().sub(lastTouch);
        lastTouch = null;
        if (endTouch == null) {
            return false;
        }
        float absMarginX = CARD_WIDTH * CARD_WIDTH_PRECISION;
        float absMarginY = CARD_HEIGHT * CARD_HEIGHT_PRECISION;
        // A mostly horizontal drag past the width threshold sorts the hand, but only when it began
        // on the player zone or on one of the player's cards. With CARD_WIDTH 100, a drag of (-70,
        // 10) sorts.
        if ((lastActor != null && lastActor.equals("tablePlayerTouch")) || !oldHitCard.isEmpty()) {
            if (Math.abs(endTouch.x) > Math.abs(endTouch.y)) {
                if (endTouch.x > absMarginX || (-endTouch.x > absMarginX)) {
                    ctrlPlayerSortCards();
                    return true;
                }
            }
        }
        PlayerMove cardPlayerMove = PlayerMove.AUTO;
        // In tap mode, the release must land on the same card that was pressed. Only then is a
        // CLICK move tried.
        if (game.isTapMoveCard) {
            v2 = new Vector2(screenX, screenY);
            v2 = stageMain.screenToStageCoordinates(v2);
            Actor actorHit = stageMain.hit(v2.x, v2.y, false);
            if (actorHit == null) return false;
            String strActor = actorHit.getName();
            if (strActor == null) {
                return false;
            }
            if (!oldHitCard.isEmpty()) {
                if (!strActor.isEmpty() && oldHitCard.equals(strActor)) {
                    cardPlayerMove = PlayerMove.CLICK;
                    return ctrlPlayerMoveCard(cardPlayerMove);
                }
            }
        } else {
            // The comparisons use the signed x value. An upward drag past the height threshold on
            // a card tries a BOTTOM move, and a downward one tries a TOP move. With CARD_HEIGHT
            // 100 the threshold is 30, so a drag of (5, 40) gives BOTTOM.
            if ((endTouch.y > endTouch.x) && (endTouch.y > absMarginY)) {
                if (!oldHitCard.isEmpty()) {
                    cardPlayerMove = PlayerMove.BOTTOM;
                    return ctrlPlayerMoveCard(cardPlayerMove);
                }
            } else if ((-endTouch.y > endTouch.x) && (-endTouch.y > absMarginY)) {
                if (!oldHitCard.isEmpty()) {
                    cardPlayerMove = PlayerMove.TOP;
                    return ctrlPlayerMoveCard(cardPlayerMove);
                }
            }
        }
        // Any remaining mostly horizontal drag past the width threshold, including one from the
        // opponent zone, tries to pass.
        if ((Math.abs(endTouch.x) > Math.abs(endTouch.y)) && (Math.abs(endTouch.x) > absMarginX)) {
            ctrlPlayerMoveCardsToHeap();
            return true;
        }
        // For taking cards the mapping is reversed: a downward drag counts as BOTTOM and an upward
        // one as TOP.
        if ((-endTouch.y > endTouch.x) && (-endTouch.y > absMarginY)) {
            cardPlayerMove = PlayerMove.BOTTOM;
        } else if ((endTouch.y > endTouch.x) && (endTouch.y > absMarginY)) {
            cardPlayerMove = PlayerMove.TOP;
        } else {
            // Drags shorter than both thresholds do nothing.
            return false;
        }
        // The result is ignored, and the release is consumed either way.
        ctrlPlayerTakeCards(cardPlayerMove);
        return true;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }
}
