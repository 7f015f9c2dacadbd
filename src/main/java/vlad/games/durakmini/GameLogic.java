/*
 * Runs a Durak-style attack-and-defence card game on a libGDX stage: it deals from the deck,
 * tracks the walker, attacker, defender and current seat indices, moves cards between the deck,
 * the two table rows, the heap and the hands, and picks every computer move. Each phase (new game,
 * load, end of move, end of turn, end of game) is a chain of scene2d Actions in one SequenceAction
 * on the stage root. Each step starts card animations and then queues the next step through
 * addActionWithDelay, which waits until no card has pending actions. Control cycles through
 * beginMove, computer or player input, endMove, initNextMove, then either beginMove again or
 * endTurn, and on to checkForEndGame and beginNewGame. Every new chain first clears the root
 * actions, and all chains share the seat indices, throwMode, the passing-answer fields and the
 * scaled animation durations.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.math.GridPoint3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.SoundArray;

class GameLogic {
		
	/**
	 * Base durations at the base speed. setAnimationSpeed multiplies each one by BASE_SPEED/speed
	 * and writes the result into the mutable fields further down, which are the ones actually
	 * passed to animations and delays.
	 */
	private static final float 	CONST_MOVE_CARDS_TURNEND = 1.0f;
	private static final float 	CONST_MOVE_CARDS_SHOWEND = 2.5f;
	private static final float 	CONST_MOVE_CARDS_SHOWTRUMP = 2.0f;
	private static final float 	CONST_MOVE_CARDS_TABLE = 0.6f;
	private static final float 	CONST_MOVE_CARDS_DISTRIB = 1.5f;
	private static final float 	CONST_MOVE_CARDS_HEAP = 1.5f;
	private static final float 	CONST_MOVE_CARDS_END_GAME = 3.0f;
	private static final float 	CONST_MOVE_HIGHLIGHT_PLAYER = 0.3f;
	private static final float 	CONST_MOVE_DECK = 1.0f;
	private static final float 	CONST_MOVE_SHOW_PICTURE = 0.25f;
	private static final float 	CONST_STEP_CHECK_ANIMATION = 0.1f;
	
	/**
	 * At this speed the scale factor is exactly 1. Speed 8 gives 4/8 = 0.5, which halves every
	 * duration, and MAX_SPEED gives 4/40 = 0.1.
	 */
	private static final int 	BASE_SPEED = 4;	// базовая скорость для вычисления скорости анимации
	private static final int 	MAX_SPEED  = 40;// максимальная скорость анимации
	static final int 	INIT_SPEED = 5;		// начальная скорость
		
	static final String STRING_PASSING = "PASSING";
	
	/**
	 * PLACES_LIMIT is how many entries of the constructor's places array are read; entry i becomes
	 * seat i+1. CARDS_LIMIT is the hand size that refills top up to, and also the table cap, which
	 * is one less while the heap is still empty.
	 */
	static final int PLACES_LIMIT = 6;
	static final int CARDS_LIMIT = 6;
	
	private static final String TAG = "__DEBUG__ GameLogic";
	
	/**
	 * Scaled durations, rewritten on every setAnimationSpeed call. MOVE_SHOW_PICTURE is static, so
	 * rescaling it in one instance changes it for every instance.
	 */
	private float MOVE_CARDS_TURNEND 	= CONST_MOVE_CARDS_TURNEND;		
	private float MOVE_CARDS_SHOWEND 	= CONST_MOVE_CARDS_SHOWEND;		
	private float MOVE_CARDS_SHOWTRUMP 	= CONST_MOVE_CARDS_SHOWTRUMP;	
	private float MOVE_CARDS_TABLE 		= CONST_MOVE_CARDS_TABLE;		
	private float MOVE_CARDS_DISTRIB 	= CONST_MOVE_CARDS_DISTRIB;		
	private float MOVE_CARDS_HEAP 		= CONST_MOVE_CARDS_HEAP;			
	private float MOVE_CARDS_END_GAME	= CONST_MOVE_CARDS_END_GAME;		
	private float MOVE_HIGHLIGHT_PLAYER = CONST_MOVE_HIGHLIGHT_PLAYER;	
	private float MOVE_DECK 			= CONST_MOVE_DECK;				
	static float MOVE_SHOW_PICTURE  = CONST_MOVE_SHOW_PICTURE;		
	private float STEP_CHECK_ANIMATION  = CONST_STEP_CHECK_ANIMATION;	
	
	static final int SCORE_DRAW = 0;
	static final int SCORE_LOSE = -1;
	static final int SCORE_TITLE = 25;
	static final int[] SCORE_WIN = { 5, 4, 3, 2, 1, SCORE_DRAW };

	/**
	 * Codes expected in the places array. Any other value falls through the constructor's switch
	 * and leaves that seat empty.
	 */
	static final int PLACE_EMPTY = 0;
	static final int PLACE_COMPUTER = 1;
	static final int PLACE_PLAYER = 2;
	
	// переменные для обозначения ссылок на игроков 
	private int walkerIndex;   	// ходок
	private int attackIndex; 	// атакующий
	private int defenceIndex;  	// защищающийся
	private int distribIndex;  	// игрок которому добираются карты
	private int loserIndex;    	// лох
	private int currentIndex;	// текущий игрок который ходит, 
								// всегда указывает на защищающегося или атакующего  
	private int numberTurn;		// номер хода, увеличивается после окончания сброса карт в бито, начальное значение при начале игры - 0 
	/**
	 * Becomes true once the defender gives up (computerTakes). Attackers may then pile on, and
	 * endTurn moves the whole table into the defender's hand instead of the heap.
	 */
	private boolean throwMode;	// true если включен режим подбрасывания карт
	private boolean playerMoveEnabled; // когда игроку разрешено ходить 
	/**
	 * Besides gating saves, switching this on through setCanSaveGame writes an autosave, and
	 * setPaused uses it to tell whether a chain is settled before it resumes.
	 */
	private boolean canSaveGame; // игру можно сохранить только когда все игроки сядут на места
								//  и начнется обычное раскидывание карт
	private int totalGames; 
	private boolean paused;
	
	private GameType gameType;
	private final Stage stageMain;
	
	protected DurakThrowGame game;
	private final PlayCards parent;
		        
	private final DebugGdx debug;
	
	private Deck deckMain;
	private Heap heapMain;
	private TableTopCards tableTopCards;
	private TableBottomCards tableBottomCards;
	
	private final Group group;
	private Gamers gamers;
	
	/**
	 * answerPassing is -1 while the player has not been asked, 1 for transfer and 0 for beating.
	 * answerCard holds the trump card while that question is open. moveWithPassing marks a player
	 * transfer so that the next initNextMoveUsualMode rotates roles. messageCompMovePassing
	 * switches the attacker's message after a computer transfer.
	 */
	private int answerPassing;
	private Card answerCard;
	private boolean moveWithPassing;
	private boolean messageCompMovePassing;
	
	private final SavedGames savedGames; 
	
	/**
	 * Result text from calculateScoreOutgoing; it is reset to empty when the next game's first
	 * move begins.
	 */
	private String lastVictory;
		
	private SoundArray sndMoveCard;
	private SoundArray sndBeginGame; 
	private SoundArray sndToHeap;
	private SoundArray sndTake;
	private SoundArray sndUpTitle;
	private SoundArray sndVictory;
	private SoundArray sndLose;
	private SoundArray sndDraw;
	
	/**
	 * Unscaled pause before the first game's opening, and before the load sequence continues after
	 * reading the save.
	 */
	private float TECH_DELAY = 3; 
	
	/**
	 * Orders GridPoint3 values by y descending, breaking ties by z descending.
	 */
	Comparator<GridPoint3> comparatorScores;
	
	/**
	 * createSounds builds every sound together, so checking one of them covers all. The deck and
	 * gamers can still be null when the constructor returned early because the deck could not be
	 * created.
	 */
	void dispose() {
		// звуки могут быть ещё не созданы, если колоду создать не удалось
		if (sndMoveCard != null) {
			sndMoveCard.dispose();
			sndBeginGame.dispose();
			sndUpTitle.dispose();
			sndVictory.dispose();
			sndLose.dispose();
			sndDraw.dispose();
			sndToHeap.dispose();
			sndTake.dispose();
		}
		if (deckMain != null) deckMain.dispose();
		if (gamers != null) gamers.dispose();
	}
	
	/**
	 * Intentionally empty, so trace calls cost only their string building; debug.write is the
	 * active logger.
	 */
	void writeDebug(String str) {}
	
	/**
	 * Builds the deck first, then the gamers, heap, table rows and sounds, seats players from
	 * places, adds every component group to group, and applies the configured speed. If createDeck
	 * fails, the screen has already switched to the menu and every later field stays null.
	 */
	GameLogic(PlayCards parent, DurakThrowGame game, GameType gt, Stage stage, int[] places) {
		
		debug = new DebugGdx(false, TAG, true);
		
		// сбрасываем важные переменные
		this.game = game;
		group = new Group();
		walkerIndex = -1;
		attackIndex = -1;
		defenceIndex = -1;
		distribIndex = -1;
		loserIndex = -1;
		currentIndex = -1;
		// -1 marks the dealing phase; initBeginGame sets 0 when the first round starts.
		numberTurn = -1;
		throwMode = false;
		playerMoveEnabled = false;
		canSaveGame = false;
		// Starts at -1 so the first beginNewGame increment makes it 0, which means totalGames
		// counts finished games.
		totalGames = -1;
		paused = false;
		gameType = gt;
		stageMain = stage;
		this.parent = parent;
		setLastVictory("");

		// инициализируем сохранения
		savedGames = new SavedGames(this);
		
		// создаем колоду
		if (!createDeck(gt)) {
			return;
		}
		
		// создаем игроков
		gamers = new Gamers(game);
		
		// создаем бито и карты на столе
		heapMain = new Heap(game);
		tableTopCards = new TableTopCards(game);
		tableBottomCards = new TableBottomCards(game);		
		
		// Subtraction compares the fields, so (x,5,2) sorts before (x,5,1), which sorts before
		// (x,4,9).
		comparatorScores = new Comparator<GridPoint3>() {
		 
		    @Override
		    public int compare(GridPoint3 point1, GridPoint3 point2) {
		    	int result;
		    	if (point2.y == point1.y) result = point2.z - point1.z; else result = point2.y - point1.y;
		        return result;
		    }
		};
		
		// создаем звуки
		createSounds();
		 
		// если указаны места игроков в массиве, и также если это НЕ продолжение игры, то добавляем игроков принудительно
		if (places != null) {
			
			// When a game is continued, seats come from the save inside loadLastGame, so places is
			// ignored.
			if (gt == GameType.CONTINUE || 
					gt == GameType.CONTINUECAMPAIGN || 
					gt == GameType.CONTINUE_AUTO || 
					gt == GameType.CONTINUECAMPAIGN_AUTO) {
				
				// при продолжении игры игроки загружаются из сохранения
			} else {
				// places must hold at least PLACES_LIMIT entries or this indexes past its end.
				for (int i = 0; i < PLACES_LIMIT; i++) {
					int place = places[i];
					switch (place) {
					case PLACE_COMPUTER:
						addComputer(i + 1);
						break;
					case PLACE_PLAYER:
						addPlayer(i + 1);							
						break;
					case PLACE_EMPTY:
						break;
					}
				}
			}
			
		}	
		
		writeDebug("gameType:" + gameType.toString()); 
		
		// scene2d draws children in the order they were added, so the heap is drawn at the back
		// and the top table row at the front, above the bottom cards it covers.
		group.addActor(heapMain.getGroup());
		group.addActor(deckMain.getGroup());
		group.addActor(gamers.getGroup());
		group.addActor(tableBottomCards.getGroup());
		group.addActor(tableTopCards.getGroup());
		
		setAnimationSpeedCurrent();
	}
	
	private void createSounds() {
		// Card-movement effects follow the sound setting, while the title, victory, lose and draw
		// jingles follow the music setting.
		sndMoveCard = new SoundArray(game.isSound, new String[] {"card01", "card02", "card03", "card04", "card05", "card06", "card07", "card08", "card09", "card10", "card11"});
		sndBeginGame = new SoundArray(game.isSound, new String[] {"shuffle"});
		sndToHeap = new SoundArray(game.isSound, new String[] {"to_heap01", "to_heap02", "to_heap03", "to_heap04"});
		sndTake = new SoundArray(game.isSound, new String[] {"take01", "take02", "take03"});
		sndUpTitle = new SoundArray(game.isMusic, new String[] {"up_title"});
		sndVictory = new SoundArray(game.isMusic, new String[] {"victory"});
		sndLose = new SoundArray(game.isMusic, new String[] {"lose"});
		sndDraw = new SoundArray(game.isMusic, new String[] {"draw"});
		
		sndMoveCard.setDebug(false);
		sndBeginGame.setDebug(false);
		sndToHeap.setDebug(false);
		sndTake.setDebug(false);
		sndUpTitle.setDebug(false);
		sndVictory.setDebug(false);
		sndLose.setDebug(false);
		sndDraw.setDebug(false);
	}
	
	/**
	 * Returns the hand size of the seat after the current one, or -1 when nextIndex finds no other
	 * seat or wraps back to the current seat. Passing rule 4 uses it to see whether the seat that
	 * would defend after a transfer holds enough cards.
	 */
	private int getCountCardsNextGamer(){
		int result;
		// возвращает количество карт у следующего за текущим игрока,
		// если такого нет то возвращаем -1
		int nextIndex = gamers.nextIndex(getCurrentIndex());
			
		if ((nextIndex == getCurrentIndex()) || (nextIndex == -1)) {
			result = -1;
		} 
		else {
			result = gamers.getGamers().get(nextIndex).getCards().getSize();
		}
		
		return result;
	}
	
	private int getSuitTrump(){
		return deckMain.getSuitTrump();
	}
	
	/**
	 * These resolve stored indices through gamers.peek. nextAttackIndex checks the result for
	 * null, so peek can yield no gamer.
	 */
	private BaseGamer getAttackGamer(){
		return gamers.peek(attackIndex);
	}
	
	private BaseGamer getDefenceGamer(){
		return gamers.peek(defenceIndex);
	}
	
	private BaseGamer getDistribGamer(){
		return gamers.peek(distribIndex);
	}
	
	private BaseGamer getWalkerGamer(){
		return gamers.peek(walkerIndex);
	}
	
	private BaseGamer getGamer(int index){
		return gamers.peek(index);
	}
	
	/**
	 * b=true silences the card sound, which keeps the opening deal quiet, while mid-game refills
	 * play it once per card.
	 */
	private void pushDistribCard(Card card, boolean b){
		getDistribGamer().getCards().push(card);
		if (!b) sndMoveCard.play();
	}

	private void setVisibleGhostTrump(){
		deckMain.setVisibleGhostTrump();		
	}
	
	/**
	 * Unless cards are taken equally, the defender is skipped, and arriving back at the walker
	 * jumps to the defender, so the defender draws last. For example, with four seats, walker 0
	 * and defender 1, refill order is 0, 2, 3, 1. During the opening deal both indices are -1, so
	 * dealing is a plain round robin.
	 */
	private void nextDistribGamer(){
		distribIndex = gamers.incIndex(distribIndex);
		if (!game.isTakeEqually) {
			if (distribIndex == defenceIndex) distribIndex = gamers.incIndex(distribIndex);
			if (distribIndex == walkerIndex) distribIndex = defenceIndex;
		}		
	}
	
	/**
	 * A seat without trumps counts as Integer.MAX_VALUE, a strict less-than keeps the earlier seat
	 * on ties, and seat 0 wins when nobody holds a trump. For a computer winner, the chosen trump
	 * is shown for MOVE_CARDS_SHOWTRUMP.
	 */
	private int getGamerMinTrump(){
		// возвращает индекс игрока с минимальной козырной картой
		// логика:
		//     1. находим все минимальные козыри у игроков
		//     2. среди них ищем минимальную
		//     3. возвращаем индекс этого игрока
		int result = 0;
		
		ArrayList<BaseGamer> tmp = gamers.getGamers();
		Card minCard = tmp.get(0).getCards().minRankSuit(getSuitTrump(), true);
		
		for (int i = 1; i < gamers.getSize(); i++) {
			Card minCardPlayer = gamers.getGamers().get(i).getCards().minRankSuit(getSuitTrump(), true);
			
			int compVal = Integer.MAX_VALUE;
			int playerVal = compVal;
			
			if (minCardPlayer != null) playerVal = minCardPlayer.getRankIndex();
			if (minCard != null) compVal = minCard.getRankIndex();
			
			if (playerVal < compVal) {
				result = i;
				minCard = minCardPlayer;
			}
		}
		
		if (gamers.getGamers().get(result).isComputer()) {
			if (minCard != null) minCard.show(MOVE_CARDS_SHOWTRUMP);
		}
		
		return result;
	}
	
	/**
	 * Restores a saved game in four chained steps. Step 0 loads the save and disables saving and
	 * input. Step 1 plays the shuffle sound, warns about a continued campaign if needed, and
	 * animates the heap and deck. Step 2 resets passing and pass flags, recomputes card values and
	 * the player sort, and animates the tables and hands. Step 3 re-enables the auto-end button
	 * and saving (which autosaves) and starts the move.
	 */
	void loadLastGame(final GameType gt) {
		debug.write("loadLastGame(), gt:%s", gt.toString());

		debug.write("   loadLastGame(), actions1:%s", stageMain.getRoot().getActions().toString());
		stageMainClearActions();
		debug.write("   loadLastGame(), actions2:%s", stageMain.getRoot().getActions().toString());

		// The unscaled delay is captured once into a final local so the anonymous action can read
		// it.
		final float techDelay = TECH_DELAY;
		final SequenceAction seq = new SequenceAction();
		
		// 3
		final Action beginMoveAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act3");
				
				if (parent != null) parent.setBtnAutoEndMoveEnabled(true);
				
				deckMain.refreshRestCards();
				setVisibleGhostTrump();
				setCanSaveGame(true);
				
				beginMove();
				
				return true;
			}
		};
		
		// 2
		final Action distribAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act2");
				
				initPassingVars();
				
				gamers.setAllGamersPassFalse();
				gamers.calculateParts();
				
				setMessages();
				
				setValuesInDeck();
				setPlayerRankSort();
								
				startAnimationTables(MOVE_CARDS_DISTRIB);
				startAnimationGamers(MOVE_CARDS_DISTRIB);
				
				// Each step appends the next one only after the animations it started have
				// finished, so steps never overlap.
				addActionWithDelay(seq, beginMoveAction);
				
				return true;
			}
		};
			
		// 1
		final Action heapAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act1");
				
				parent.hideLoading();
				
				sndBeginGame.play();
				if (isCampaign()) {
					final Player player = getMainPlayer();
					// проверка на необходимость выброса предупреждения о продолжении последней игры 
					boolean result = player.getPlayerTitles().checkCampaignWarning();
					if (result) {
						parent.showCampaignWarning();
					}
					
				}
				
				startAnimationHeap(MOVE_CARDS_DISTRIB);
				startAnimationDeck(MOVE_CARDS_DISTRIB);
				
				addActionWithDelay(seq, distribAction);
				
				return true;
			}
		};
		
		// 0
		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   loadLastGame(), act0");
				
				if (parent != null) parent.setBtnAutoEndMoveEnabled(false);
				
				switch (gt) {
				case CONTINUE:
					debug.write("    loadLastGame(), загрузка одиночной игры");
					savedGames.loadSingle(false);
					break;
				case CONTINUE_AUTO:
					debug.write("    loadLastGame(), загрузка одиночной игры, авто");
					savedGames.loadSingle(true);
					break;
				case CONTINUECAMPAIGN:
					debug.write("    loadLastGame(), загрузка кампании");
					savedGames.loadCampaign(false);
					break;
				case CONTINUECAMPAIGN_AUTO:
					debug.write("    loadLastGame(), загрузка кампании, авто");
					savedGames.loadCampaign(true);
					break;
				default:
					break;
				}
				
				if (parent != null) parent.createStat();
				
				// перед загрузкой выключаем возможность сохранения и включаем только при полном раскладе
				setCanSaveGame(false);
				setPlayerMoveEnabled(false);
				
				// The fixed delay sits in the sequence ahead of the poller for heapAction, so step
				// 1 starts no earlier than techDelay after the save is applied.
				seq.addAction(Actions.delay(techDelay));
				
				addActionWithDelay(seq, heapAction);
				
				return true;
			}
		});
				
		stageMain.addAction(seq);
	}
	
	/**
	 * Starts a new game as a five-step chain. Step 0 gathers every card into the heap and counts
	 * the game. Step 1 shows statistics or campaign progress, refills and shuffles the deck, and
	 * animates it. Step 2 deals. Step 3 picks the walker and sets messages. Step 4 enables saving
	 * and begins the first move. After a finished game, the first delay is MOVE_CARDS_END_GAME
	 * instead of TECH_DELAY, which keeps the last table visible longer.
	 */
	void beginNewGame(final boolean firstGame){
		writeDebug("beginNewGame(), начало новой игры, firstGame:" + firstGame);
		
		// Restores the configured speed, undoing any earlier setAnimationSpeedMax.
		setAnimationSpeedCurrent();
		
		debug.write("   beginNewGame(), actions1:%s", stageMain.getRoot().getActions().toString());
		stageMainClearActions();
		debug.write("   beginNewGame(), actions2:%s", stageMain.getRoot().getActions().toString());
		
		// Saving stays off through the whole transition. For a first game it is switched off in
		// step 0 instead, after createStat.
		if (!firstGame) setCanSaveGame(false);

		float firstDelay = firstGame ? TECH_DELAY : MOVE_CARDS_END_GAME;
		final SequenceAction seq = new SequenceAction();

		// 4
		final Action beginMoveAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginNewGame(), act4");

				setCanSaveGame(true);
				setLastVictory("");
				beginMove();

				return true;
			}
		};

		// 3
		final Action initAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginNewGame(), act3");

				if (parent != null) parent.setBtnAutoEndMoveEnabled(true);

				initBeginGame();
				setMessages();
				startAnimationGamers(MOVE_CARDS_SHOWTRUMP);
				addActionWithDelay(seq, beginMoveAction);

				return true;
			}
		};

		// 2
		final Action distribAction = new Action() {
			@Override
			public boolean act(float delta) {
				writeDebug("   beginNewGame(), act2, начало новой игры, раздача");
				gamers.checkOnlyComputersPlay();
				beginGameDistrib();
				gamers.calculateParts();
				startAnimationGamers(MOVE_CARDS_DISTRIB);
				addActionWithDelay(seq, initAction);
				return true;
			}
		};

		// 1
		final Action loadingAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginNewGame(), act1");

				parent.hideLoading();

				// After a finished game the statistics dialog appears unless the game is paused;
				// otherwise the figures are only refreshed.
				if (!firstGame && !isPaused()) {
					parent.showStatistics();
				} else {
					parent.refreshStat();
				}

				if (isCampaign()) {
					// With no straps list, incrementTitle only reports the campaign's start or
					// current standing, which is shown before the deal.
					boolean result = tryUpTitle(null);
					if (result) parent.showCampaignProgress();
				}

				// Step 0 moved every card into the heap, so the deck is refilled from it here
				// before shuffling, with the seat count passed to shuffle.
				heapMain.moveAllTo(deckMain);
				deckMain.shuffle(getGamersSize());

				if (firstGame) sndBeginGame.play();

				startAnimationDeck(MOVE_DECK);
				
				addActionWithDelay(seq, distribAction);

				return true;
			}
		};

		// 0
		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   beginNewGame(), act0");

				gamers.clearOutgoing();
				if (firstGame) {
					parent.createStat();
					setCanSaveGame(false);
				}
				clearMessages();
				// Incremented in step 0, so a game is counted as soon as its chain starts.
				totalGames++;

				// Collecting from every place, including hands and the table, makes the new deal
				// start from a full set whatever state the previous game ended in.
				deckMain.moveAllTo(heapMain);
				tableBottomCards.moveAllTo(heapMain);
				tableTopCards.moveAllTo(heapMain);
				gamers.moveAllCardsTo(heapMain);
				
				startAnimationGamers(firstDelay);
				startAnimationHeap(firstDelay);
				addActionWithDelay(seq, loadingAction);

				return true;
			}
		});

		stageMain.addAction(seq);

	}
	
	void setAnimationSpeedMax() {
		setAnimationSpeed(MAX_SPEED);
	}
	
	private void setAnimationSpeedCurrent() {
		setAnimationSpeed(game.animationSpeed);
	}
	
	/**
	 * The factor is BASE_SPEED/speed. At speed 5 it is 0.8, so a table move of 0.6 becomes 0.48
	 * and the poll step 0.1 becomes 0.08. Speed 0 gives an infinite float factor rather than an
	 * exception.
	 */
	private void setAnimationSpeed(int speed) {
		debug.write("setAnimationSpeed(), speed:%s", speed);		
		float koeff = BASE_SPEED / (float)speed;
		
		debug.write("   speed before MOVE_CARDS_SHOWTRUMP:%s, MOVE_CARDS_SHOWEND:%s, MOVE_CARDS_TURNEND:%s, MOVE_CARDS_TABLE:%s, MOVE_CARDS_DISTRIB:%s, MOVE_CARDS_HEAP:%s, MOVE_CARDS_END_GAME:%s, MOVE_HIGHLIGHT_PLAYER:%s, MOVE_DECK:%s, MOVE_SHOW_PICTURE:%s, STEP_CHECK_ANIMATION:%s", 
				MOVE_CARDS_SHOWTRUMP, MOVE_CARDS_SHOWEND, MOVE_CARDS_TURNEND, MOVE_CARDS_TABLE, MOVE_CARDS_DISTRIB, MOVE_CARDS_HEAP, MOVE_CARDS_END_GAME, MOVE_HIGHLIGHT_PLAYER, MOVE_DECK, MOVE_SHOW_PICTURE, STEP_CHECK_ANIMATION);
		
		MOVE_CARDS_TURNEND  	= CONST_MOVE_CARDS_TURNEND  * koeff;		
		MOVE_CARDS_SHOWEND 		= CONST_MOVE_CARDS_SHOWEND * koeff;		
		MOVE_CARDS_SHOWTRUMP 	= CONST_MOVE_CARDS_SHOWTRUMP * koeff;	
		MOVE_CARDS_TABLE 		= CONST_MOVE_CARDS_TABLE * koeff;		
		// Heap moves are given the same scaled duration as dealing.
		MOVE_CARDS_HEAP 		= MOVE_CARDS_DISTRIB = CONST_MOVE_CARDS_DISTRIB * koeff;		
		MOVE_CARDS_END_GAME 	= CONST_MOVE_CARDS_END_GAME * koeff;		
		MOVE_HIGHLIGHT_PLAYER 	= CONST_MOVE_HIGHLIGHT_PLAYER * koeff;	
		MOVE_DECK 				= CONST_MOVE_DECK * koeff;				
		MOVE_SHOW_PICTURE 		= CONST_MOVE_SHOW_PICTURE * koeff;		
		STEP_CHECK_ANIMATION 	= CONST_STEP_CHECK_ANIMATION * koeff;	
		
		debug.write("   speed after MOVE_CARDS_SHOWTRUMP:%s, MOVE_CARDS_SHOWEND:%s, MOVE_CARDS_TURNEND:%s, MOVE_CARDS_TABLE:%s, MOVE_CARDS_DISTRIB:%s, MOVE_CARDS_HEAP:%s, MOVE_CARDS_END_GAME:%s, MOVE_HIGHLIGHT_PLAYER:%s, MOVE_DECK:%s, MOVE_SHOW_PICTURE:%s, STEP_CHECK_ANIMATION:%s", 
				MOVE_CARDS_SHOWTRUMP, MOVE_CARDS_SHOWEND, MOVE_CARDS_TURNEND, MOVE_CARDS_TABLE, MOVE_CARDS_DISTRIB, MOVE_CARDS_HEAP, MOVE_CARDS_END_GAME, MOVE_HIGHLIGHT_PLAYER, MOVE_DECK, MOVE_SHOW_PICTURE, STEP_CHECK_ANIMATION);
	}

	/**
	 * Clearing the root's own actions cancels any chain still queued, so a new chain never
	 * interleaves with an old one. Card animations live on the card actors and keep running.
	 */
	private void stageMainClearActions() {
		stageMain.getRoot().clearActions();
	}
	
	/**
	 * Appends a poller to seq. When it runs, it appends task if every card is idle; otherwise it
	 * appends a copy of itself wrapped in a delay of STEP_CHECK_ANIMATION. SequenceAction runs
	 * actions in order, so whatever is appended runs right after the current action, and returning
	 * true lets the sequence move on.
	 */
	private void addActionWithDelay(final SequenceAction seq, final Action task){
		debug.write("addActionWithDelay()");
		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (isFinishedAnimation()) {
					seq.addAction(task);
				} else {
					seq.addAction(Actions.delay(STEP_CHECK_ANIMATION, this));
				}
				return true;
			}
		});
	}

	/**
	 * Sums the pending actions of every card in the deck, heap, both table rows and all hands, and
	 * reports finished only when the total is zero. Any stray action on any card therefore delays
	 * the next chain step.
	 */
	private boolean isFinishedAnimation(){
		boolean result = false;
		
		int numActions = 0;

		for (int i = 0; i < deckMain.getSize(); i++) {
			Card card = deckMain.peek(i);
			numActions += card.getActions().size;
		}
		
		for (int i = 0; i < heapMain.getSize(); i++) {
			Card card = heapMain.peek(i);
			numActions += card.getActions().size;
		}
		
		for (int i = 0; i < tableBottomCards.getSize(); i++) {
			Card card = tableBottomCards.peek(i);
			numActions += card.getActions().size;
		}
		
		for (int i = 0; i < tableTopCards.getSize(); i++) {
			Card card = tableTopCards.peek(i);
			numActions += card.getActions().size;
		}
		
		for (int i = 0; i < getGamersSize(); i++) {
			for (int i2 = 0; i2 < gamers.peek(i).getCards().getSize(); i2++) {
				Card card = getGamer(i).getCard(i2);
				numActions += card.getActions().size;
			}
		}
		
		if (numActions == 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * On the first game the holder of the lowest trump leads. After that, the walker is the seat
	 * after or before the previous loser, depending on the setting. The defender is always the
	 * seat after the walker (incIndex), and the round number restarts at 0.
	 */
	private void initBeginGame(){
		// функция инициализации для начала игры
		if (loserIndex == -1) {
			walkerIndex = getGamerMinTrump();
		} else {
			if (game.isNextGameBeginsIncGamer) {
				walkerIndex = gamers.incIndex(loserIndex);
			} else {
				walkerIndex = gamers.decIndex(loserIndex);
			}
		}

		attackIndex  = walkerIndex;
		defenceIndex = gamers.incIndex(attackIndex);
		currentIndex = attackIndex;
		numberTurn = 0;

		gamers.clearOutgoing();
		
		throwMode = false;
		
		gamers.setAllGamersPassFalse();
		gamers.calculateParts();
		
		initPassingVars();

		writeDebug("initBeginGame(), начало игры, заходчик:" + walkerIndex);
	}

	/**
	 * After the defender took the cards, the seat after the defender leads; otherwise the lead is
	 * resolved from the defender's seat through gamers.currentIndex. numberTurn is incremented
	 * before setGamersOutgoing, so players who emptied their hands are recorded under the new
	 * round number.
	 */
	private void initTurn(){
		// функция инициализации переменных для следующего 'круга'
		// инкрементируем номер хода
		writeDebug("initTurn()");
		
		if (isThrowMode()) {
			walkerIndex = gamers.nextIndex(defenceIndex);
		} else {
			walkerIndex = gamers.currentIndex(defenceIndex);
		} 

		attackIndex  = walkerIndex;
		defenceIndex = gamers.nextIndex(walkerIndex);
		currentIndex = attackIndex;
		numberTurn += 1;
		throwMode = false;
		
		initPassingVars();
		gamers.setAllGamersPassFalse();
		setGamersOutgoing();
		
		writeDebug("    initTurn(), начало 'круга', заходчик:" + walkerIndex);
	}
	
	/**
	 * Deals size*CARDS_LIMIT cards one at a time in seat order, starting at seat 0 or the seat
	 * after the previous loser; three seats receive 18 cards. Pops that return null are skipped,
	 * so a short deck leaves later seats short. Turn indices are reset to -1 first so the defender
	 * and walker skips in nextDistribGamer never fire.
	 */
	private void beginGameDistrib(){
		final int size = getGamersSize();
		final int cardsNumber = size * CARDS_LIMIT;
		Card tmp = null;
		
		// раздачу начинает игрок после проигравшего
		if (loserIndex == -1) {
			distribIndex = 0;
		} else {
			distribIndex = gamers.incIndex(loserIndex);
		}
		walkerIndex = -1;
		attackIndex = -1;
		defenceIndex = -1;
		currentIndex = -1;
		numberTurn = -1;
		throwMode = false;
		playerMoveEnabled = false;

		for (int i = 0; i < cardsNumber; i++) {
			tmp = deckMain.pop();
			if (tmp != null) {
				pushDistribCard(tmp, true);
				nextDistribGamer();
			}
		}

		setPlayerRankSort();
		
		setVisibleGhostTrump();
		setValuesInDeck();

		// для отображения количества карт в колоде
		deckMain.refreshRestCards();
		writeDebug("beginGameDistrib(), раздача карт в начале партии завершена");
	}
	
	/**
	 * Only human hands are re-sorted by rank against the trump suit; computer hands keep their
	 * order.
	 */
	private void setPlayerRankSort(){
		for (int i = 0; i < gamers.getSize(); i++) {
			BaseGamer gamer = gamers.getGamers().get(i);
			if (gamer.isPlayer()) {
				gamer.getCards().setRankSort(getSuitTrump());
			}
		}
	}
	
	/**
	 * limitRest is 40% of the heap, truncated: a heap of 17 gives 6. It becomes 100 once the deck
	 * is empty. The same rank names, trump suit and limit go to every hand and to the deck so
	 * their card values stay consistent.
	 */
	private void setValuesInDeck(){
		final String ARR_RANK = deckMain.getRankNames();
		int limitRest = (int)(heapMain.getSize() * 0.4F);
		if (deckMain.isEmpty()) limitRest = 100;
		for (BaseGamer gamer:gamers.getGamers()) {
			gamer.getCards().setValuesInDeck(ARR_RANK, getSuitTrump(), limitRest);
		}
		// теперь присваиваем стоимость карт в колоде
		deckMain.setValuesInDeck(deckMain.getRankNames(), getSuitTrump(), limitRest);
	}
	
	private void setMessages(){
		
		// Role hints are only shown with the legends option on and more than two seats; otherwise
		// every message is cleared.
		if (!game.isLegendsCards || gamers.getSize() <= 2) {
			for (int i = 0; i < gamers.getSize(); i++) {
				gamers.setGamerMessage(i, "", MessageType.FOR_ALL);
			}
			return;
		}
		
		for (int i = 0; i < gamers.getSize(); i++) {
			
			String msg;
			MessageType messageType;

			gamers.setGamerMessage(i, "", MessageType.FOR_ALL);

			// The walker test comes first, so while the walker is still the attacker it shows the
			// walker hint, not the attack hint.
			if (i == walkerIndex) {

				msg = GameUI.getTranslate("strWalkerMessage");
				messageType = MessageType.ONLY_COMPUTER;
				gamers.setGamerMessage(i, msg, messageType);
			}
			else if (i == attackIndex) {

				if (messageCompMovePassing){
					msg = GameUI.getTranslate("strPassingMessage");
				} else {
					msg = GameUI.getTranslate("strAttackMessage");
				}
				messageType = MessageType.ONLY_COMPUTER;
				gamers.setGamerMessage(i, msg, messageType);
			}
			else if (i == defenceIndex) {

				// Only the taking message is visible to everyone; the other role hints use
				// ONLY_COMPUTER.
				if (isThrowMode()) {
					msg = GameUI.getTranslate("strDefenceTakeMessage");
					messageType = MessageType.FOR_ALL;
				} else {
					msg = GameUI.getTranslate("strDefenceMessage");
					messageType = MessageType.ONLY_COMPUTER;
				}

				gamers.setGamerMessage(i, msg, messageType);
			}
		}
	}
	
	private void clearMessages(){
		for (int i = 0; i < gamers.getSize(); i++) {
			gamers.setGamerMessage(i, "", MessageType.FOR_ALL);
		}
	}
	
	/**
	 * Ends a round. The chain is cleared and saving is disabled; if the game is over,
	 * checkForEndGame has already started its own chain and this returns. Otherwise the table goes
	 * to the defender (when taking) or to the heap, hands are refilled, initTurn sets new roles,
	 * and the next move begins. makeTurnDistrib runs before initTurn on purpose: it must use the
	 * finished round's walker and defender for the refill order, and initTurn must still see
	 * throwMode to choose the next walker.
	 */
	private void endTurn(){
		// Завершение круга. Начинаем новый. 		
		// Здесь происходит раздача карт всем кому не хватает
		
		writeDebug("endTurn(), конец хода, идём на раздачу...");

		// очищаем экшн стэйджа
		debug.write("   endTurn(), actions1:%s", stageMain.getRoot().getActions().toString());
		stageMainClearActions();
		debug.write("   endTurn(), actions2:%s", stageMain.getRoot().getActions().toString());
		setCanSaveGame(false);

		if (checkForEndGame()) return;

		final SequenceAction seq = new SequenceAction();

		// 2
		final Action beginMoveAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endTurn(), act2");

				setCanSaveGame(true);
				beginMove();

				return true;
			}
		};

		// 1
		final Action distribAction = new Action() {
			@Override
			public boolean act(float delta) {
				// раздача
				debug.write("   endTurn(), act1");

				makeTurnDistrib();

				gamers.calculateParts();
				
				initTurn();
				gamers.checkOnlyComputersPlay();
				setMessages();
				
				startAnimationGamers(MOVE_CARDS_DISTRIB);
				addActionWithDelay(seq, beginMoveAction);

				return true;
			}
		};

		// 0
		final Action heapAction = new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endTurn(), act0");
				if (isThrowMode()) {
					sndTake.play();
					tableBottomCards.moveAllTo(getDefenceGamer().getCards());
					tableTopCards.moveAllTo(getDefenceGamer().getCards());
				} else {
					sndToHeap.play();
					tableBottomCards.moveAllTo(heapMain);
					tableTopCards.moveAllTo(heapMain);
				}
								
				startAnimationGamers(MOVE_CARDS_HEAP);
				startAnimationHeap(MOVE_CARDS_HEAP);

				addActionWithDelay(seq, distribAction);
				return true;
			}
		};

		// 0
		seq.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				debug.write("   endTurn(), act0");

				addActionWithDelay(seq, heapAction);
				return true;
			}
		});

		stageMain.addAction(seq);
	}
	
	/**
	 * Does nothing when the deck is empty. Refill starts with the walker of the finished round.
	 * Without equal taking, each seat in turn draws up to CARDS_LIMIT, so a hand of 2 draws 4 at
	 * once. With equal taking there are six passes of one card each to every seat still short,
	 * which spreads a short deck evenly. A hand above the limit gives a negative shortfall and
	 * draws nothing.
	 */
	private void makeTurnDistrib(){
		writeDebug("makeTurnDistrib(), begin...");
		if (deckMain.isEmpty()) return;
		distribIndex = walkerIndex;
		if (!game.isTakeEqually) {
			for (int i = 0; i < getGamersSize(); i++) {
				int cardStack = CARDS_LIMIT - getDistribGamer().getCards().getSize();
				for (int i2 = 0; i2 < cardStack; i2++) {
					Card tmp = deckMain.pop();
					if (tmp != null) {
						pushDistribCard(tmp, false);
					}				
				}					
				nextDistribGamer();
			}
		} else {
			for (int i = 0; i < CARDS_LIMIT; i++) {
				for (int i2 = 0; i2 < gamers.getSize(); i2++) {					
					int cardStack = CARDS_LIMIT - getDistribGamer().getCards().getSize();
					if (cardStack > 0) {
						Card tmp = deckMain.pop();
						if (tmp != null) {
							pushDistribCard(tmp, false);
						}
					}
					nextDistribGamer();
				}	
			}			
		}
		
		setVisibleGhostTrump();
		setValuesInDeck();
		deckMain.refreshRestCards();
		
		writeDebug("    makeTurnDistrib(), end... все игроки взяли карты с колоды, ");
	}
	
	/**
	 * The card leaves the source hand and joins the destination set; the sound plays even for
	 * computer moves.
	 */
	private void moveCard(BaseGamer source, BaseCardsSet dest, Card card){
		source.getCards().moveCardTo(dest, card);
		sndMoveCard.play();
	}
	
	void startAnimationHeap(float duration){
		heapMain.startAnimation(duration);
	}
	
	/**
	 * Each row is told the other row's size along with the duration.
	 */
	void startAnimationTables(float duration){
		tableBottomCards.startAnimation(duration, tableTopCards.getSize());
		tableTopCards.startAnimation(duration, tableBottomCards.getSize());		
	}
	
	void startAnimationDeck(float duration){
		deckMain.startAnimation(duration);
	}
	
	/**
	 * The current seat index is passed along with the duration to every hand's animation.
	 */
	void startAnimationGamers(float duration){
		gamers.startAnimation(duration, currentIndex);
	}
	
	void stopAnimationGamers(){
		gamers.stopAnimation();
	}

	boolean isCurGamerAttack(){
		return currentIndex == attackIndex;
	}

	boolean isCurGamerDefence(){
		return currentIndex == defenceIndex;
	}
	
	boolean isAttackComputer(){
		return gamers.peek(attackIndex).isComputer();
	}

	boolean isDefenceComputer(){
		return gamers.peek(defenceIndex).isComputer();
	}
	
	/**
	 * A thrown card is legal only if its rank already appears in either table row and the general
	 * throwing limits in isCanThrow allow one more card.
	 */
	private boolean isPlayerCanThrow(final Card cmpCard){
		
		if (!tableBottomCards.isPresentRank(cmpCard) && 
				!tableTopCards.isPresentRank(cmpCard)) return false;
		
		if (!isCanThrow()) return false;

		writeDebug("isPlayerCanThrow(), игрок может походить картой:" + cmpCard.getName());
		return true;
	}

	/**
	 * The table cap is 5 while the heap is empty (the first round) and 6 afterwards, so 5 bottom
	 * cards with an empty heap already returns false. A throw is also refused when the unbeaten
	 * cards already match the defender's hand, for example 2 unbeaten against 2 cards held, or
	 * when the defender has no cards.
	 */
	private boolean isCanThrow(){
		writeDebug("isCanThrow()");
		// подкидывать нельзя, если на столе уже предельное количество карт
		// (5 на первом круге, пока бито пусто, иначе 6),
		// если неотбитых карт не меньше чем карт у защищающегося, или у него нет карт
		
		if ((tableBottomCards.getSize() >= CARDS_LIMIT - 1 && heapMain.isEmpty()
			|| tableBottomCards.getSize() >= CARDS_LIMIT && !heapMain.isEmpty())
			|| (restUnbeatenCards() >= getDefenceGamer().getCards().getSize())
			|| getDefenceGamer().getCards().isEmpty()) {
			
			writeDebug("isCanThrow(), -> return false");
			return false;
		}

		return true;
	}
	
	/**
	 * Top card i covers bottom card i, as peekFirstUnbeatenCard relies on, so the size difference
	 * is the number of uncovered attacks.
	 */
	private int restUnbeatenCards(){
		// количество неотбитых карт на столе
		return tableBottomCards.getSize() - tableTopCards.getSize();
	}
	
	/**
	 * For each of its trumps in list order, checks that every higher rank is held by the computer
	 * or already in the heap. The first missing rank counts one break and ends that candidate. A
	 * top-rank trump qualifies immediately because no higher ranks remain. The first candidate
	 * that reaches the end becomes beginSeq. With no trumps, no candidate, or more than one break
	 * in total, it returns null, and computerMove falls back to its usual choice.
	 */
	private Card computerEndGameAlgorithm(){
		Card result = null;
		// Алгоритм эндшпиля: компьютер ищет в своих козырях такую карту, начиная с которой
		// все старшие козыри либо у него на руках, либо уже ушли в бито.
		// Допускается не больше одного разрыва, иначе алгоритм ничего не возвращает.
		
		writeDebug("computerEndGameAlgorithm(), включается алгоритм эндшпиля...");
		
		ArrayList<Card> listCmp = getCurrentGamer().getCards().filterSuit(getSuitTrump(), true);
		ArrayList<Card> listHeap = heapMain.filterSuit(getSuitTrump(), true);
		boolean found = false;
		int beginSeq = -1; 
		int len = deckMain.getRankNames().length();
		int rank = 0; 
		int numBreaks = 0;
		int summCmpSelfRest = 0;		
		
		result = null;
		if (listCmp.isEmpty()) return result;
		
		// находим индекс начальной карты ряда
		for (int i = 0; i < listCmp.size(); i++) {
			found = true;
			// Checking starts one rank above the candidate. If that already equals len, the inner
			// loop is skipped, found stays true, and the candidate is accepted.
			rank = listCmp.get(i).getRankIndex() + 1;
			writeDebug("    rank:" + rank);
			for (; rank < len; rank++) {
				found = false;
								
				for (Card tmp:listCmp) {
					if (tmp.getRankIndex() == rank){
						found = true;
						break;
					}
				}
				
				if (!found) {
					for (Card tmp:listHeap) {
						if (tmp.getRankIndex() == rank){
							found = true;
							break;
						}
					}
				}

				if (!found) {
					numBreaks++;
					break;
				}
			}
			writeDebug("    rank end:" + rank + "; found end:" + found);				
			if (rank == len && found) {
				beginSeq = i;
				writeDebug("    found beginSeq:" + beginSeq);
				break;
			}				
			// numBreaks accumulates across candidates, so a second failing candidate ends the
			// search.
			if (numBreaks > 1) return result;
		}
		
		writeDebug("    len:" + len);		

		writeDebug("    beginSeq:" + beginSeq);					
		writeDebug("    numBreaks:" + numBreaks);
		writeDebug("    listCmp:" + BaseCardsSet.toString(listCmp));
		writeDebug("    listHeap:" + BaseCardsSet.toString(listHeap));
		
		// если ряд не найден или слишком много разрывов
		if (beginSeq == -1 || numBreaks > 1) return result;
		
		summCmpSelfRest = 0;
		
		// считаем карты рангов начиная с начала ряда
		for (int i = beginSeq; i < listCmp.size(); i++) {
			ArrayList<Card> tmp = getCurrentGamer().getCards().filterRank(listCmp.get(i).getRankIndex());
			summCmpSelfRest += tmp.size();	
			writeDebug("    k:" + i + "; tmp.size():" + tmp.size());
			if (i == beginSeq && tmp.size() > getDefenceGamer().getCards().getSize() + 1) {
				writeDebug("    слишком много карт чтобы ходить козырной последовательностью...");
				return result;
			}
		}
		
		// и карты младших козырных рангов
		for (int i = 0; i < beginSeq; i++) {				
			ArrayList<Card> tmp = getCurrentGamer().getCards().filterRank(listCmp.get(i).getRankIndex());
			summCmpSelfRest += tmp.size();
		}

		writeDebug("    end of amount:" + summCmpSelfRest);
		writeDebug("    end of numBreaks:" + numBreaks);
		
		if (numBreaks > 1 && summCmpSelfRest == getCurrentGamer().getCards().getSize()) {
			return result;
		} 
		
		// If the trump ranks do not cover the whole hand, each non-trump card whose rank differs
		// from every trump rank adds its rank's cards and one break. The lead is accepted only
		// when the count then equals the hand size and no more than one break was recorded.
		if (numBreaks > 1 || summCmpSelfRest != getCurrentGamer().getCards().getSize()) {
			
			writeDebug("    теперь находим все простые карты...");
			ArrayList<Card> tmp = getCurrentGamer().getCards().filterSuit(getSuitTrump(), false);
			
			for (int i = 0; i < tmp.size(); i++) {
				boolean found2 = false;				
				for (int k = 0; k < listCmp.size(); k++) {
					if (tmp.get(i).getRankIndex() == listCmp.get(k).getRankIndex()) {
						found2 = true;
						break;
					}				
				}
				if (!found2) {
					ArrayList<Card> tmp2 = getCurrentGamer().getCards().filterRank(tmp.get(i).getRankIndex());
					summCmpSelfRest += tmp2.size();
					numBreaks++;
				}
				if (numBreaks > 1) break;			
			}
			
			writeDebug("    end of amount:" + summCmpSelfRest);
			writeDebug("    end of numBreaks:" + numBreaks);
				
			if (numBreaks > 1 && summCmpSelfRest == getCurrentGamer().getCards().getSize()) {
				return result; 
				
			} else if (numBreaks > 1 || summCmpSelfRest != getCurrentGamer().getCards().getSize()) {
				return result;
			}
		}
		
		result = listCmp.get(beginSeq);
		return result;
	}
	
	/**
	 * Returns false when the round must end (table full, defender done, or no attacker left), and
	 * the caller then goes to endTurn. On true the seat indices already point at whoever acts
	 * next, and the messages are refreshed.
	 */
	private boolean initNextMove(boolean isAutoEnd) {
		// возвращает true если игрок теперь что-то может сделать,
		// false если кинуть больше нельзя или игрок забрал или отбился,
		// тогда надо идти в endTurn()

		writeDebug("initNextMove()");
		if (checkForEndTurn()) {
			writeDebug("    initNextMove(), 1. checkForEndTurn() == true, initNextMove() -> return false");
			return false;
		}

		if (isThrowMode()) {
			if(!initNextMoveThrowMode()) {
				return false;
			}
		} else {
			if(!initNextMoveUsualMode(isAutoEnd)) {
				return false;
			}	
		}

		writeDebug("    initNextMove(), 2. return true");

		setMessages();		
		return true;
	}
	
	/**
	 * Defender's turn: after a player transfer, roles rotate and the attacker case is re-evaluated
	 * for the new attacker. With uncovered cards left, the defender keeps the turn; otherwise the
	 * turn returns to the attacker, moving on if that attacker has passed. Attacker's turn: a
	 * human with the move-more option may keep throwing, a passed attacker hands over to the next
	 * one, and otherwise the defender acts.
	 */
	private boolean initNextMoveUsualMode(boolean isAutoEnd){
		// если режим подкидывания не включен
		writeDebug("initNextMoveUsualMode(), 1. isThrowMode() == false");
		
		if (isCurGamerDefence()) { // ОТБИВАЕМСЯ... 
						
			if (moveWithPassing) {				
				// после перевода защищающийся становится атакующим
				nextAttackDefencePassing();
				initPassingVars();
				initNextMoveUsualMode(isAutoEnd);
				return true;
			}
			
			if (restUnbeatenCards() > 0) { // если остались неотбитые карты
			
				writeDebug("initNextMoveUsualMode(), 2. return -> true");
				return true;
			}
			
			currentIndex = attackIndex;
			
			if (getAttackGamer().isPass()) {
				if (!nextAttackIndex()) {
					return false;
				}
			}			
		}
		
		else if (isCurGamerAttack()) { // АТАКУЕМ...
			if (parent.isMoveMoreCardChecked() &&
					isAutoEnd &&
					checkPlayerMoveMore()) {
				// игрок может подкинуть ещё
				return true;
			}
			
			if (getCurrentGamer().isPass()) {
				if (!nextAttackIndex()) {
					return false;
				}
			} else {
				currentIndex = defenceIndex;
			}
		}		
		
		writeDebug("initNextMoveUsualMode(), 3. return -> true");
		return true;
	}
	
	/**
	 * While the defender is taking, the turn moves to the next attacker, skipping one more seat
	 * that has already passed. false means nobody is left to throw.
	 */
	private boolean initNextMoveThrowMode(){
		// режим подбрасывания включён
		writeDebug("    initNextMoveThrowMode(), isThrowMode() == true");
		if (!nextAttackIndex()) {
			return false;
		}
		
		// если следующий атакующий уже спасовал, переходим к следующему
		if (getAttackGamer().isPass()) {				
			if (!nextAttackIndex()) {
				return false;
			}
		}
		return true;		
	}
	
	/**
	 * Unchecks the player's move-more option, then leads on an empty table, throws onto an
	 * occupied one, or defends. It always ends with endMove(true), so a computer turn never waits
	 * for input.
	 */
	private void computerThink(){
		writeDebug("computerThink(), комп думает что делать...");
		
		if (parent != null) parent.setMoveMoreCardUnchecked();
		if (isCurGamerAttack()) {
			// если стол пуст, значит мы заходчики
			if (tableBottomCards.isEmpty()) {
				writeDebug("   computerThink(), комп заходчик, будет ходить на пустой стол");
				computerMove();
			} else {
				// стол не пуст, значит подкидываем
				writeDebug("   computerThink(), комп будет подкидывать");
				computerThrow();
			}
		} else if (isCurGamerDefence()) {
			writeDebug("   computerThink(), комп будет отбиваться");
			computerDefence();
		}

		endMove(true);
	}
	
	private void computerMove(){
		writeDebug("computerMove(), комп ходит на пустой стол...");
		
		Card cmpCard = null;
		// в конце игры один на один пробуем алгоритм эндшпиля
		if (deckMain.isEmpty() && gamers.getLogicSize() == 2) {
			cmpCard = computerEndGameAlgorithm();
		}
		
		if (cmpCard == null) {
			writeDebug("computerMove(), алгоритм эндшпиля ничего не нашёл, ходим как обычно...");
			cmpCard = getCurrentGamer().getCards().findMinCardMove();
		}
		
		if (cmpCard != null) {
			moveCard(getCurrentGamer(), tableBottomCards, cmpCard);
		}
	}
	
	/**
	 * The computer is marked as passed before choosing. While the defender takes, it throws every
	 * eligible card in a loop: non-trumps freely, trumps only once the deck is empty and
	 * isTrumpCardThrow agrees; meeting a trump while the deck still has cards ends the whole
	 * method. In that mode the pass flag stays set even after throwing. Otherwise it throws at
	 * most one card and clears its pass only when it actually throws.
	 */
	private void computerThrow(){
		
		writeDebug("computerThrow(), комп ищет карту для подкидывания...");
		
		getCurrentGamer().setPass(true);

		if (isThrowMode()) {		

			final GamerCards cards = getCurrentGamer().getCards();
			Card cmpCard;
			
			// защищающийся забирает, подкидываем все подходящие карты
			while (true) {
				
				// Each throw removes the card from the hand, so the loop ends when nothing
				// matching remains or a limit is reached.
				cmpCard = cards.findMinCardThrow(tableBottomCards, tableTopCards, true);
				if (cmpCard == null) break;
				
				writeDebug("    computerThrow(), isThrowMode() == true, комп хочет подкинуть много карт:" + cmpCard.getName());	
				
				if (!isCanThrow()) {					
					break;
				}
				
				if (!deckMain.isCardTrump(cmpCard)) {
					moveCard(getCurrentGamer(), tableBottomCards, cmpCard);
					continue;
				}
				
				if (!deckMain.isEmpty()) {
					return;
				}
				
				writeDebug("    computerThrow(), isThrowMode() == true, cardTrump:" + cmpCard.getName());

				if (cards.isTrumpCardThrow(cmpCard, getSuitTrump())){
					moveCard(getCurrentGamer(), tableBottomCards, cmpCard);
				} else {
					break;
				}
			}
			
		} else {			
			// не включен режим подкидывания
			
			final GamerCards cards = getCurrentGamer().getCards();
			Card cmpCard = cards.findMinCardThrow(tableBottomCards, tableTopCards, true); 
			
			if (cmpCard == null) {
				return;
			}
			
			writeDebug("    computerThrow(), комп хочет походить одной картой, card:" + cmpCard.getName());
			
			if (!isCanThrow()) {
				return;
			} 

			// определяем можно ли ходить козырной
			boolean isCanThrowTrump = cards.isTrumpCardMove(cmpCard, getSuitTrump(), countCardsTotal(), deckMain.isEmpty());
			
			if (!isCanThrowTrump) {
				return;
			}
				
			getCurrentGamer().setPass(false);			
			moveCard(getCurrentGamer(), tableBottomCards, cmpCard);
		}
	}
	
	/**
	 * Total cards in all hands, passed to isTrumpCardMove when deciding whether to throw a trump.
	 */
	private int countCardsTotal(){
		int result = 0;
		for (int i = 0; i < getGamersSize(); i++) {
			result += gamers.getGamers().get(i).getCards().getSize();
		}
		return result;
	}
	
	/**
	 * In a passing game a transfer is tried first. Otherwise a beating card is picked for every
	 * uncovered card, and the cards already picked are passed in so none is reused. If any
	 * uncovered card cannot be beaten, nothing is played and the computer takes; if all can be,
	 * they are laid in order, so top index i covers bottom index i.
	 */
	private void computerDefence(){
		writeDebug("computerDefence(), комп попытка отбиться...");
		
		messageCompMovePassing = false;

		if (tableBottomCards.isEmpty()) {
			writeDebug("    computerDefence(), tableBottom.isEmpty == true, бить нечего");
			return;	
		}

		ArrayList<Card> cmpCards;
		boolean isNewRank = false;
		if (isPassingDurak()) {
			if (computerDefencePassing()) {
				messageCompMovePassing = true;
				nextAttackDefencePassing();
				return;				
			}
		}
			
		cmpCards = peekAllUnbeatenCards();
		if (cmpCards == null) return;
		
		ArrayList<Card> bestCards = new ArrayList<Card>();
		Card bestCard = null;		
		boolean isNull = false;
		
		writeDebug("    computerDefence(), непобитые карты:" + BaseCardsSet.toString(cmpCards));
		
		for (Card cmp:cmpCards) {
			bestCard = getCurrentGamer().getCards().findMinCardDefence(cmp, getSuitTrump(), tableBottomCards, tableTopCards, bestCards);
			
			bestCards.add(bestCard);
			
			if (bestCard == null) {
				isNull = true;
			}
			
			if (bestCard != null) {
				// новый ранг на столе позволяет остальным снова подкидывать
				if (!tableBottomCards.isPresentRank(bestCard) ||
						!tableTopCards.isPresentRank(bestCard)) {
					isNewRank = true;
				}
			}
		}
		
		writeDebug("    computerDefence(), отбор карт для защиты:" + BaseCardsSet.toString(bestCards));
	
		if (!isNull) {
			for (Card card:bestCards) {
				moveCard(getCurrentGamer(), tableTopCards, card);
			}	
			if (isNewRank) {
				gamers.setAllGamersPassFalse(); 
			}
		} else {
			computerTakes();
		}
	}
	
	/**
	 * A transfer is only possible before anything is covered and when every bottom card shares one
	 * rank. maxCards caps how many same-rank cards are offered, at the next seat's hand minus the
	 * table. The four rules then veto it: trumps on the table when trump transfer is off, the
	 * first round when first-round transfer is off, two seats left when that option is off, and
	 * too few cards at the next seat. For example, 3 cards there against 2 on the table plus 2
	 * transferred gives 3 < 4, so the transfer is refused.
	 */
	private boolean computerDefencePassing(){
		writeDebug("computerDefencePassing(), комп попытка перевести...");
		
		if (!isTableTopEmpty()) return false;
		
		ArrayList<Card> passingCards = new ArrayList<Card>();
		boolean result = false;
		boolean isTransfer = false;
		
		if (tableBottomCards.isCardsEqualRank()) {
			int maxCards = getCountCardsNextGamer() - tableBottomCards.getSize();
			writeDebug("    computerDefencePassing(), 1. поиск карт для перевода...");
			passingCards = getCurrentGamer().getCards().findMinCardPassing(getSuitTrump(), tableBottomCards, tableTopCards, maxCards);
			if (passingCards != null && !passingCards.isEmpty()) {
				writeDebug("    computerDefencePassing(), 2. найдены карты для перевода:" + BaseCardsSet.toString(passingCards));
				result = true;
				isTransfer = true;
			}
		}
		
		if (result && isTransfer) {
			if (!game.isPassingTrump && tableBottomCards.isContainTrump(deckMain.getSuitTrump())) {
				result = false; // правило 1
			}
			if (!game.isPassingFirstTurn && numberTurn == 0) {
				result = false; // правило 2
			}
			if (!game.isPassingLeftTwoGamers && gamers.getLogicSize() == 2) {
				result = false; // правило 3
			}
			if (getCountCardsNextGamer() < tableBottomCards.getSize() + passingCards.size()) {
				result = false; // правило 4
			}
		}
		
		if (!result) {
			writeDebug("    computerDefencePassing(), 3. карты для перевода отвергнуты по правилам");
		}
		
		if (result && isTransfer) {
			if (!result) {
				writeDebug("    computerDefencePassing(), 4. переводим карты " + BaseCardsSet.toString(passingCards));
			}
			for (Card card:passingCards) {
				moveCard(getCurrentGamer(), tableBottomCards, card);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the bottom cards from index top.size onward, or null when every attack is covered,
	 * never an empty list.
	 */
	private ArrayList<Card> peekAllUnbeatenCards(){
		if (tableBottomCards.getSize() <= tableTopCards.getSize()) return null;
		final ArrayList<Card> result = new ArrayList<Card>();
		for (int i = tableTopCards.getSize(); i < tableBottomCards.getSize(); i++) {
			result.add(tableBottomCards.peek(i));
		}		
		return result;
	}
	
	private Card peekFirstUnbeatenCard(){
		if (tableBottomCards.getSize() <= tableTopCards.getSize()) return null;
		return tableBottomCards.peek(tableTopCards.getSize());
	}
	
	/**
	 * Defends only the first uncovered card with the cheapest beating card, or takes when it has
	 * none; a card of a new rank clears all pass flags.
	 */
	private void computerDefenceByOneCard() {
		
		writeDebug("computerDefence(), комп попытка отбиться...");

		if (tableBottomCards.isEmpty()) {
			
			writeDebug("    computerDefence(), tableBottom.isEmpty == true, бить нечего");
			return;
			
		} else if (tableBottomCards.getSize() == tableTopCards.getSize()) {
			
			writeDebug("    computerDefence(), бить нечего, размер tableTop == размеру tableBottom...");
			return;
		}

		Card cmpCard = null;		
					
		final Card bottomCard = peekFirstUnbeatenCard();
		if (bottomCard == null) return;
		cmpCard = getCurrentGamer().getCards().findMinCardDefence(bottomCard, getSuitTrump(), tableBottomCards, tableTopCards, null);

		if (cmpCard != null) {
			writeDebug("    computerDefence(), на карту:" + bottomCard.getName() + ", комп бьёт:" + cmpCard.getName());			
			if (!tableBottomCards.isPresentRank(cmpCard) || !tableTopCards.isPresentRank(cmpCard)) {
				gamers.setAllGamersPassFalse(); 
			}
			moveCard(getCurrentGamer(), tableTopCards, cmpCard);
		} else {
			computerTakes();
		}
	}
	
	/**
	 * Only switches on throw mode; the table is moved into the hand later, in endTurn.
	 */
	private void computerTakes(){
		writeDebug("computerTakes(), комп пытается принять карты...");		
		setThrowMode(true);
	}
	
	/**
	 * Tells gamers to record which seats leave the game on this round number; earlyCompletion
	 * later reads these numbers back.
	 */
	private void setGamersOutgoing(){
		writeDebug("setGamersOutgoing()");
		gamers.gamersOutgoing(numberTurn); 
		writeDebug("    setGamersOutgoing(), вышедшие игроки (победители) на numberTurn: " + numberTurn +"; " + gamers.getOutgoingString(numberTurn));
	}
	
	/**
	 * The round ends when every attack is covered and either the table is at its cap (5 on each
	 * row while the heap is empty, 6 afterwards) or the defender has no cards left. In throw mode
	 * it also ends once the cap is reached or the uncovered cards match the defender's hand, for
	 * example 3 uncovered against 3 held. Outside throw mode the second test always returns false.
	 */
	private boolean checkForEndTurn() {
		writeDebug("checkForEndTurn()");
		
		// круг заканчивается, если все карты отбиты и на столе предельное количество карт
		// (5 на первом круге, иначе 6) или у защищающегося не осталось карт
		if (((tableBottomCards.getSize() >= CARDS_LIMIT - 1 && tableTopCards.getSize() >= CARDS_LIMIT - 1 && heapMain.isEmpty())
				|| (tableBottomCards.getSize() >= CARDS_LIMIT && tableTopCards.getSize() >= CARDS_LIMIT && !heapMain.isEmpty())
				|| getDefenceGamer().getCards().isEmpty())
				&& tableBottomCards.getSize() == tableTopCards.getSize()) {
			writeDebug("    checkForEndTurn(), 1. return -> true");
			return true;
		}
		
		// в режиме подкидывания круг заканчивается, когда подкинуть больше нельзя
		if (!((tableBottomCards.getSize() >= CARDS_LIMIT - 1) && isThrowMode() && heapMain.isEmpty()) 
				&& !((tableBottomCards.getSize() >= CARDS_LIMIT) && isThrowMode() && !heapMain.isEmpty())
				&& !(isThrowMode() && restUnbeatenCards() >= getDefenceGamer().getCards().getSize())) 
		{
			writeDebug("    checkForEndTurn(), 3. return -> false");
			return false;
		}
		
		writeDebug("    checkForEndTurn(), 2. return -> true");
		return true;
	}
	
	/**
	 * Called whenever saving is switched on; writes the campaign or the single-game save with the
	 * automatic flag.
	 */
	private void saveGameAuto() {
		debug.write("saveGameAuto(), автосохранение...");
		if (isCampaign()) {
			if (isCanSaveGame()) 
				savedGames.saveCampaign(true);			
		} else {
			if (isCanSaveGame()) 
				savedGames.saveSingle(true);
		}		 
	}
	
	/**
	 * Campaign only, and only on a human's turn. When the main player is the walker, has emptied
	 * their hand with the deck empty, and every bottom card shares one rank, the non-trump cards
	 * among them are recorded. scoreGame passes this list to tryUpTitle at the end of the game and
	 * then clears it.
	 */
	private void checkForStraps(){
		if (getCurrentGamer().isComputer()) return;
		
		writeDebug("checkForStraps(), проверка на погоны...");
		// ПРОВЕРКА НА ПОГОНЫ
		if (tableBottomCards.isCardsEqualRank() && // карты одинаковые по рангу
				getMainPlayer() == getWalkerGamer() &&  // погоны вешает только заходчик-игрок
				getWalkerGamer().getCards().isEmpty() && // чтобы на руках и в колоде не осталось карт
				deckMain.isEmpty()) {
			
			writeDebug("карты одинаковые по рангу, то есть считаются за погоны...");
			
			ArrayList<Card> list = tableBottomCards.cardsWithoutTrumps(deckMain.getSuitTrump());
			getMainPlayer().getPlayerTitles().setUpTitleList(list);

			writeDebug("    checkForStraps(), некозырные карты которые игрок повесил:" + BaseCardsSet.toString(list));
		}
		
	}
	
	/**
	 * These per-seat getters return -1 (or an empty name) for an index outside the seat list,
	 * rather than throwing.
	 */
	int getGamerWins(int i){
		int result;
		if (i >= 0 && i < getGamersSize()) {
			result = gamers.getGamers().get(i).getWins();
		} else {
			result = -1;
		}
		return result;
	}

	int getGamerLosses(int i){
		int result;
		if (i >= 0 && i < getGamersSize()) {
			result = gamers.getGamers().get(i).getLosses();
		} else {
			result = -1;
		}
		return result;
	}
	
	int getGamerDraws(int i){
		int result;
		if (i >= 0 && i < getGamersSize()) {
			result = gamers.getGamers().get(i).getDraws();
		} else {
			result = -1;
		}
		return result;
	}
	
	int getGamerScore(int i){
		int result;
		if (i >= 0 && i < getGamersSize()) {
			result = gamers.getGamers().get(i).getScore();
		} else {
			result = -1;
		}
		return result;
	}

	String getGamerName(int i){
		String result;
		if (i >= 0 && i < getGamersSize()) {
			result = gamers.getGamers().get(i).getName();
		} else {
			result = "";
		}
		return result;
	}

	boolean isPlayerMove(){
		// возвращает true если ходит игрок
		return getCurrentGamer().isPlayer();
	}
	
	/**
	 * Keeps the turn with a human attacker while they still hold a throwable card, the defender
	 * can still cover more, and the table is below its cap (5 with an empty heap, otherwise 6). In
	 * that case input is enabled.
	 */
	private boolean checkPlayerMoveMore(){
		writeDebug("checkPlayerMoveMore()");
		if (isPlayerMove() &&
				isCurGamerAttack() &&
				getCurrentGamer().getCards().findMinCardThrow(tableBottomCards, tableTopCards, false) != null && 
				(restUnbeatenCards() < getDefenceGamer().getCards().getSize()) &&
				(((tableBottomCards.getSize() < CARDS_LIMIT - 1) && heapMain.isEmpty()) 
					|| ((tableBottomCards.getSize() < CARDS_LIMIT) && !heapMain.isEmpty()))) {
			
			writeDebug("checkPlayerMoveMore(), у игрока есть еще что подбросить...");
			setPlayerMoveEnabled(true);
			return true;
		}
		return false;
	}
	
	int getWalkerIndex() {
		return walkerIndex;
	}
	
	void setWalkerIndex(int index) {
		walkerIndex = index;
	}
	
	int getAttackIndex() {
		return attackIndex;
	}
	
	int getDefenceIndex() {
		return defenceIndex;
	}
	
	int getDistribIndex() {
		return distribIndex;
	}
	
	int getCurrentIndex() {
		return currentIndex;
	}
	
	void setCurrentIndex(int index) {
		currentIndex = index;
	}
	
	Heap getHeapMain() {
		return heapMain;
	}
	
	GameType getGameType() {
		return gameType;
	}
	
	Group getGroup() {
		return group;
	}
	
	Player getMainPlayer() {
		return gamers.getMainPlayer();
	}
	
	int getTotalGames() {
		return totalGames;
	}
	
	void setTotalGames(int totalGames) {
		this.totalGames = totalGames;
	}
	
	String getLastVictory() {
		return lastVictory;
	}
	
	private void setLastVictory(String lastVictory) {
		this.lastVictory = lastVictory;
	}
	
	int getNumberTurn() {
		return numberTurn;
	}
	
	void setNumberTurn(int num) {
		numberTurn = num;
	}

	void setThrowMode(boolean throwMode) {
		this.throwMode = throwMode;
	}
	
	boolean isThrowMode() {
		return throwMode;
	}
	
	private boolean isCanSaveGame() {
		return canSaveGame;
	}
	
	boolean isPlayerMoveEnabled() {
		return playerMoveEnabled;
	}
	
	/**
	 * Keeps the UI buttons in step with the flag. Each true call also writes an autosave
	 * immediately, so calling it with true at a chain's final step saves a settled position.
	 */
	private void setCanSaveGame(final boolean canSave) {
		// включение сохраняемости игры в файл, используется в нескольких местах
		canSaveGame = canSave;
		if (parent != null) parent.setButtonsEnabled(canSaveGame);
		
		if (canSave) saveGameAuto();
	}
	
	/**
	 * Only plain CONTINUE and CONTINUECAMPAIGN read the seat count from the save; every other
	 * type, including the _AUTO variants, uses the seats already created.
	 */
	int getCountGamersForStat(GameType gameType) {
		writeDebug("getCountGamersForStat(), gameType:" + gameType);
		int result;
		if (gameType == GameType.CONTINUE || gameType == GameType.CONTINUECAMPAIGN) { 
			result = savedGames.getCountGamers(gameType);	
			writeDebug("getCountGamersForStat(), getCountGamersFromSaved():" + result);			
		} else {
			result = getGamersSize(); 
		}
		return result;
	}
	
	Deck getDeckMain() {
		return deckMain;
	}
	
	Gamers getGamers() {
		return gamers;
	}
	
	TableTopCards getTableTopCards() {
		return 	tableTopCards;
	}
	
	TableBottomCards getTableBottomCards() {
		return 	tableBottomCards;
	}
	
	void setGameType(GameType gt) {
		gameType = gt;
	}
	
	boolean isTableTopEmpty() {
		return tableTopCards.isEmpty();
	}

	boolean isTableBottomEmpty() {
		return tableBottomCards.isEmpty();
	}
	
	boolean isTableCardsDefenced() {
		return tableBottomCards.getSize() == tableTopCards.getSize();
	}
	
	void setAttackIndex(int index) {
		attackIndex = index;
	}
	
	void setDefenceIndex(int index) {
		defenceIndex = index;
	}
	
	void setDistribIndex(int index) {
		distribIndex = index;
	}
	
	BaseGamer getCurrentGamer(){
		return gamers.peek(currentIndex);
	}
	
	int getLoserIndex(){
		return loserIndex;
	}
	
	void setLoserIndex(int index){
		loserIndex = index;
	}
	
	void setPlayerMoveEnabled(boolean movePlayerEnabled){
		this.playerMoveEnabled = movePlayerEnabled;
	}
	
	/**
	 * Returns 0 when the named card lies in either table row and -1 otherwise.
	 */
	int findCardsGameTable(final String cardNames){
		if (tableTopCards.find(cardNames) != -1 || tableBottomCards.find(cardNames) != -1) {
			return 0;
		}
		return -1;
	}
	
	int findCardCurGamer(final String cardNames){
		// The guards cover a constructor that returned early, leaving gamers null.
		if (gamers != null && getCurrentGamer() != null && getCurrentGamer().getCards() != null) {
			return getCurrentGamer().getCards().find(cardNames);
		}
		return -1;
	}
	
	int getGamersSize(){
		return gamers.getSize();
	}
	
	/**
	 * incrementTitle decides the outcome. BEGIN cases show a campaign start message, UP cases the
	 * new title, HIGH cases allow choosing another campaign, and HIGHEST locks selection with the
	 * marshal title. Every outcome except NOT returns true, including unlisted ones through
	 * default. When a title was set and a platform interface exists, a title event is queued.
	 */
	boolean tryUpTitle(ArrayList<Card> list){
		boolean result = false;
		
		// проверяем на повышение звания
		
		String title = null;
		Player player = getMainPlayer();
		PlayerTitles playerTitles = player.getPlayerTitles();
		PlayerTitles.ReturnTitle rt = playerTitles.incrementTitle(gameType, list);

		switch (rt) {
			case NOT:
				writeDebug("нужные погоны не повешены...");
				break;
			case BEGIN_DIAMONDS:
			case BEGIN_CLUBS:
			case BEGIN_HEARTS:
				parent.setCampaignSelectEnabled(false);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strCampaignBegin"));
				result = true;
				break;
			case BEGIN_SPADES:
				parent.setCampaignSelectEnabled(false);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strCampaignBeginSpades"));					
				result = true;
				break;
			case UP_DIAMONDS:
				title = playerTitles.getTitleDiamonds();
				parent.setCampaignSelectEnabled(false);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strIncrementTitle") + title);
				writeDebug("(diamonds) ура! задание выполнено, нужные погоны повешены!, игроку повышается звание на +1");                
				result = true;
				break;
			case UP_CLUBS:
				title = playerTitles.getTitleClubs();
				parent.setCampaignSelectEnabled(false);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strIncrementTitle") + title);
				writeDebug("(clubs) ура! задание выполнено, нужные погоны повешены!, игроку повышается звание на +1");                
				result = true;
				break;
			case UP_HEARTS:
				title = playerTitles.getTitleHearts();
				parent.setCampaignSelectEnabled(false);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strIncrementTitle") + title);
				writeDebug("(hearts) ура! задание выполнено, нужные погоны повешены!, игроку повышается звание на +1");                
				result = true;
				break;
			case UP_SPADES:
				title = playerTitles.getTitleSpades();
				parent.setCampaignSelectEnabled(false);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strIncrementTitle") + title);
				writeDebug("(spades) ура! задание выполнено, нужные погоны повешены!, игроку повышается звание на +1");                
				result = true;
				break;
			case HIGH_DIAMONDS:
				title = playerTitles.getTitleDiamonds();
				parent.setCampaignSelectEnabled(true);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strHighTitleDiamonds") + title);
				result = true;
				writeDebug("игрок достиг высшего звания в вооруженных силах, теперь можно начать играть в других вооружен.силах");                
				break;
			case HIGH_CLUBS:
				title = playerTitles.getTitleClubs();
				parent.setCampaignSelectEnabled(true);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strHighTitleClubs") + title);
				result = true;
				writeDebug("игрок достиг высшего звания в вооруженных силах, теперь можно начать играть в других вооружен.силах");                                
				break;
			case HIGH_HEARTS:
				title = playerTitles.getTitleHearts();
				parent.setCampaignSelectEnabled(true);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strHighTitleHearts") + title);
				result = true;
				writeDebug("игрок достиг высшего звания в вооруженных силах, теперь можно начать играть в других вооружен.силах");                                                
				break;
			case HIGH_SPADES:
				title = playerTitles.getTitleSpades();
				parent.setCampaignSelectEnabled(true);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strHighTitleSpades") + title);
				result = true;
				writeDebug("игрок достиг высшего звания в вооруженных силах, теперь можно начать играть в других вооружен.силах");                                
				break;
			case HIGHEST:
				title = playerTitles.getTitleMarshal();
				parent.setCampaignSelectEnabled(false);
				parent.setCampaignProgressLabel(GameUI.getTranslate("strHighestTitle"));
				result = true;
				writeDebug("игрок достиг наивысших званий во всех войсках и ему присваивается звание Маршала! :)");                                
				break;
			default:
				result = true;
				break;
		}

		if (game.andrImpl != null && title != null) game.andrImpl.sendEventQueue(PlatformInterface.EVENT_TITLE, title); 

		return result;
	}
	
	void moveAllCardsToHeap(){
		tableBottomCards.moveAllTo(heapMain);
		tableTopCards.moveAllTo(heapMain);
		deckMain.moveAllTo(heapMain);
		gamers.moveAllCardsTo(heapMain);
	}
	
	/**
	 * Looks up the card by name in the current hand and sends it to the attack, transfer-or-beat,
	 * or beat path. false rejects the move and leaves the card in hand.
	 */
	boolean playerMoveCard(final String cardNames){
		// ход игрока картой: атакующий подкидывает, защищающийся отбивается или переводит
		
		final Card cardBase = getCurrentGamer().getCards().peek(cardNames);
		if (cardBase == null) return false;
		
		writeDebug("playerMoveCard(), попытка походить картой:" + cardBase.getName());
		
		if (isCurGamerAttack()) {
			return playerMoveCardAttack(cardBase);			
		} else if (isPassingDurak()) {
			return playerMoveCardDefencePassing(cardBase);
		} else {
			return playerMoveCardDefence(cardBase);
		}
	}

	/**
	 * Any card may lead on an empty table; later cards must pass isPlayerCanThrow.
	 */
	private boolean playerMoveCardAttack(final Card cmpCard) {
		writeDebug("playerMoveCardAttack()");
		if (tableBottomCards.isEmpty() || isPlayerCanThrow(cmpCard)) {
			moveCard(getCurrentGamer(), tableBottomCards, cmpCard);
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * A player defends only the first uncovered card, and the chosen card must beat it under the
	 * trump suit.
	 */
	private boolean playerMoveCardDefence(final Card cmpCard) {			
		
		if (tableBottomCards.getSize() < tableTopCards.getSize()) return false;
		
		writeDebug("playerMoveCardDefence(), игрок пытается отбиться...");
		Card bottomCard = peekFirstUnbeatenCard();
		if (bottomCard == null) return false;
		writeDebug("    playerMoveCardDefence(), карта компа для бития: " + bottomCard.getName());
		
		if (cmpCard.isHigher(bottomCard, getSuitTrump())) 
		{
			moveCard(getCurrentGamer(), tableTopCards, cmpCard);
			writeDebug("    playerMoveCardDefence(), игрок бьётся картой:" + cmpCard.getName() + "  на карту компа:" + bottomCard.getName());
			return true;
		}		
		writeDebug("    playerMoveCardDefence(), карта отвергнута");
		return false;
	}
	
	/**
	 * A transfer needs an uncovered table where all bottom cards share the rank of the played
	 * card. A trump could transfer or beat, so while unanswered the card is stored and a question
	 * dialog opens. setAnswerPassing then calls back in with 1 (transfer) or 0, which skips the
	 * transfer branch and tries to beat. Rule 4 here counts one added card, because a player
	 * transfers one card per call.
	 */
	private boolean playerMoveCardDefencePassing(final Card cmpCard) {
		// защищающийся игрок либо переводит картой того же ранга, либо бьётся старшей картой

		if (tableBottomCards.getSize() < tableTopCards.getSize()) {
			return false;
		}
		
		moveWithPassing = false;
		writeDebug("playerMoveCardDefencePassing(), игрок пытается отбиться или перевести...");
		
		// смотрим только на первую неотбитую карту, если ее нет то не бьемся вообще
		Card bottomCard = peekFirstUnbeatenCard();
		if (bottomCard == null) return false;
		if (cmpCard == null) return false;
		
		writeDebug("    playerMoveCardDefencePassing(), 1. карта компа для бития/перевода: " + bottomCard.getName() + ", карта игрока:" + cmpCard.getName());

		boolean result = false;
		boolean isTransfer = false;
		
		if (isTableTopEmpty() && 
				tableBottomCards.isCardsEqualRank() && cmpCard.isEqualRank(bottomCard) &&
				(answerPassing == 1 || answerPassing == -1) 
				) {
			// козырной картой можно и перевести и отбиться, поэтому спрашиваем игрока
			if (deckMain.isCardTrump(cmpCard) && answerPassing == -1) {
				writeDebug("    playerMoveCardDefencePassing(), 2. go to ask ...");							
				answerCard = cmpCard;
				parent.showAskPassing();
				return false;
			}
			writeDebug("    playerMoveCardDefencePassing(), 3. игрок переводит картой:" + cmpCard.getName() + " на карту компа:" + bottomCard.getName());		
			isTransfer = true;
			result = true;
		} else if (cmpCard.isHigher(bottomCard, getSuitTrump())) {
			writeDebug("    playerMoveCardDefencePassing(), 4. игрок бьётся картой:" + cmpCard.getName() + "  на карту компа:" + bottomCard.getName());
			result = true;
		}

		// проверяем правила перевода
		if (result && isTransfer) {

			if (!game.isPassingTrump && tableBottomCards.isContainTrump(deckMain.getSuitTrump())) {
				writeDebug("    playerMoveCardDefencePassing(), 5. правило 1");							
				result = false; // правило 1
			}
			if (!game.isPassingFirstTurn && numberTurn == 0) {
				result = false; // правило 2 
				writeDebug("    playerMoveCardDefencePassing(), 6. правило 2");							
			}
			if (!game.isPassingLeftTwoGamers && gamers.getLogicSize() == 2) {
				writeDebug("    playerMoveCardDefencePassing(), 7. правило 3");							
				result = false; // правило 3
			}
			if (getCountCardsNextGamer() < tableBottomCards.getSize() + 1) {
				writeDebug("    playerMoveCardDefencePassing(), 8. правило 4");							
				result = false; // правило 4				
			}				
		}
		
		if (result && isTransfer) {
			moveCard(getCurrentGamer(), tableBottomCards, cmpCard);	
			moveWithPassing = true;
		} 
		
		if (result && !isTransfer) {
			initPassingVars();
			moveCard(getCurrentGamer(), tableTopCards, cmpCard);
		}
		
		if (!result) {
			writeDebug("    playerMoveCardDefencePassing(), 9. карта отвергнута");							
			initPassingVars();
		}

		return result;
	}
	
	/**
	 * Resets the transfer state after any move is accepted or rejected, so the trump question is
	 * asked again next time.
	 */
	private void initPassingVars(){
		moveWithPassing = false;
		answerPassing = -1;
		answerCard = null;
	}
	
	/**
	 * On success the move ends as if automatic; a rejected card leaves the player's turn open.
	 */
	void setAnswerPassing(boolean answer){
		answerPassing = answer ? 1 : 0;		
		if (playerMoveCardDefencePassing(answerCard)) {
			endMove(true);
		}
	}
	
	/**
	 * True for every _PASSING type; only these allow transferring an attack.
	 */
	boolean isPassingDurak(){
		return   gameType == GameType.CARDS36_PASSING ||
				gameType == GameType.CARDS52_PASSING ||
				gameType == GameType.DIAMONDS36_PASSING|| 
				gameType == GameType.CLUBS36_PASSING|| 
				gameType == GameType.HEARTS36_PASSING|| 
				gameType == GameType.SPADES36_PASSING|| 
				gameType == GameType.DIAMONDS52_PASSING|| 
				gameType == GameType.CLUBS52_PASSING|| 
				gameType == GameType.HEARTS52_PASSING|| 
				gameType == GameType.SPADES52_PASSING;
	}
		
	/**
	 * If the current attacker has neither passed nor run out of cards, it simply takes the turn.
	 * Otherwise the turn steps to the next seat, skipping the defender, and one more seat if that
	 * one has passed as well. It returns false when no gamer is found, when two seats in a row
	 * have passed, or when the step lands on the defender; only on true is currentIndex moved.
	 */
	private boolean nextAttackIndex(){
		writeDebug("nextAttackIndex(), begin...");
		if (getAttackGamer().isPass() || getAttackGamer().getCards().isEmpty()) {
			writeDebug("    nextAttackIndex(), 1...");					
			attackIndex = gamers.nextIndex(attackIndex);
			
			if (attackIndex == defenceIndex) {
				attackIndex = gamers.nextIndex(attackIndex);
			}
			
			writeDebug("    nextAttackIndex(), 2...");					
			
			if (getAttackGamer() == null) {
				writeDebug("    nextAttackIndex(), 2..., getAttackGamer() == null");					
				return false;
			}
			
			if (getAttackGamer().isPass()) {
				writeDebug("    nextAttackIndex(), 3...");					
				attackIndex = gamers.nextIndex(attackIndex);
				
				if (attackIndex == defenceIndex) {
					attackIndex = gamers.nextIndex(attackIndex);
				}
				  
				writeDebug("    nextAttackIndex(), 4...");					

				if (getAttackGamer() == null) {
					writeDebug("    nextAttackIndex(), 4..., getAttackGamer() == null");
					return false;
				}
				
				if (getAttackGamer().isPass()) {
					writeDebug("    nextAttackIndex(), 5...");					
					return false;
				}					
			}
			
			if (attackIndex == defenceIndex) {		
				writeDebug("    nextAttackIndex(), 6...");					
				return false;
			}

			currentIndex = attackIndex;
		} else {						
			writeDebug("    nextAttackIndex(), 0...");
			currentIndex = attackIndex;
			return true;
		}
		writeDebug("    nextAttackIndex(), end...");							
		return true;
	}
	
	/**
	 * The former defender becomes the attacker and takes the turn, and the seat after it defends;
	 * false when nextIndex finds no seat.
	 */
	private boolean nextAttackDefencePassing(){
		// после перевода защищающийся становится атакующим
		writeDebug("nextAttackDefencePassing()");		

		attackIndex = defenceIndex;
		currentIndex = defenceIndex;
		defenceIndex = gamers.nextIndex(attackIndex);
		
		if (defenceIndex == -1) {
			writeDebug("    nextAttackDefencePassing(), 1. return false");					
			return false;				
		} else {
			writeDebug("    nextAttackDefencePassing(), 2. return true");					
			return true;
		}
	}
				
	/**
	 * Unpausing resumes play only when saving is enabled, which is true only at a settled point
	 * between chains; beginMove itself returns early while paused.
	 */
	void setPaused(boolean paused) {
		writeDebug("setPaused, paused:" + paused);
		this.paused = paused;
		if (isCanSaveGame() && !paused) beginMove();  
	}
	
	boolean isPaused() {
		return paused;
	}
		
	boolean isLeastOneEmpty(){
		return gamers.isLeastOneEmpty();
	}
	
	String getShareStringCampaign(){
		String result;
				
		Player player = getMainPlayer();
		
		result = "";
		// The arguments fill the translated template in this order: title text, games, wins,
		// losses, draws, score, seat count.
		result += String.format(GameUI.getTranslate("fbPlayerStringCampaign"), 
				player.getPlayerTitles().getShareString(),
				getTotalGames(), 
				player.getWins(), 
				player.getLosses(), 
				player.getDraws(),
				player.getScore(),
				getGamersSize());
		
		writeDebug("getShareStringCampaign(), share string campaign: " + result);
		
		return result;
	}
	
	/**
	 * Builds one entry per human seat, separated by "; ", after the translated heading.
	 */
	String getShareString(){
		
		int totalGamers = getGamersSize();
		boolean firstWrite = true;
		
		String result = GameUI.getTranslate("fbAchievement");
		
		for (int i = 0; i < totalGamers; i++) {
			if (gamers.getGamers().get(i).isPlayer()) {
				if (!firstWrite) result += "; ";
				result += String.format(GameUI.getTranslate("fbPlayerString"), 
						getGamerName(i), 
						getTotalGames(), 
						getGamerWins(i), 
						getGamerLosses(i), 
						getGamerDraws(i),
						getGamerScore(i),
						totalGamers);
				firstWrite = false;
			}
		}
		
		writeDebug("getShareString(), share string: " + result);
		
		return result;
	}
	
	/**
	 * True for the suit-named types only. CARDS and CONTINUE types are not campaigns, and a
	 * continued game has already been replaced by its saved type in createDeck.
	 */
	boolean isCampaign(){
		return isCampaignDiamonds() || isCampaignClubs() || isCampaignHearts() || isCampaignSpades();
	}
	
	boolean isCampaignDiamonds(){
		return (gameType == GameType.DIAMONDS36 || gameType == GameType.DIAMONDS52 || gameType == GameType.DIAMONDS36_PASSING || gameType == GameType.DIAMONDS52_PASSING);
	}

	boolean isCampaignSpades(){
		return (gameType == GameType.SPADES36 || gameType == GameType.SPADES52 || gameType == GameType.SPADES36_PASSING || gameType == GameType.SPADES52_PASSING);
	}
	
	boolean isCampaignClubs(){
		return (gameType == GameType.CLUBS36 || gameType == GameType.CLUBS52 || gameType == GameType.CLUBS36_PASSING || gameType == GameType.CLUBS52_PASSING);
	}

	boolean isCampaignHearts(){
		return (gameType == GameType.HEARTS36 || gameType == GameType.HEARTS52 || gameType == GameType.HEARTS36_PASSING || gameType == GameType.HEARTS52_PASSING);
	}
	
	boolean isCampaign36Cards(){
		switch (gameType) {
		case DIAMONDS36:
		case CLUBS36:
		case HEARTS36:
		case SPADES36:
		case DIAMONDS36_PASSING:
		case CLUBS36_PASSING:
		case HEARTS36_PASSING:
		case SPADES36_PASSING:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Seats are numbered from 1, as the constructor passes i+1.
	 */
	void addPlayer(int place){
		gamers.addPlayer(place);
	}

	void addComputer(int place){
		gamers.addComputer(place);
	}

	/**
	 * 36-card and 52-card types build the deck from different rank strings. Continue types read
	 * the saved type and recurse with it, so gameType ends up as a concrete type. With no saved
	 * type, the screen returns to the main menu, this object is disposed, and false stops the
	 * constructor. Other values leave deckMain unset.
	 */
	private boolean createDeck(GameType gt){	
		
		debug.write("createDeck() begin, gt:" + gt.toString());
		gameType = gt;
		
		switch (gameType) {
		case CARDS36:
		case DIAMONDS36:
		case CLUBS36:
		case HEARTS36:
		case SPADES36:
		case CARDS36_PASSING:
		case DIAMONDS36_PASSING:
		case CLUBS36_PASSING:
		case HEARTS36_PASSING:
		case SPADES36_PASSING:
			deckMain = new Deck("6789tjqka", game);
			break;
		case CARDS52:
		case DIAMONDS52:
		case CLUBS52:
		case HEARTS52:
		case SPADES52:
		case CARDS52_PASSING:
		case DIAMONDS52_PASSING:
		case CLUBS52_PASSING:
		case HEARTS52_PASSING:
		case SPADES52_PASSING:
			deckMain = new Deck("23456789tjqka", game);
			break;
		case CONTINUECAMPAIGN_AUTO:					
		case CONTINUE_AUTO:					
		case CONTINUECAMPAIGN:					
		case CONTINUE:
			gameType = savedGames.loadGameType(gt);
			if (gameType == null) {
				game.setScreen(new MainMenuScreen(game));
				dispose();
				return false;
			}
			createDeck(gameType);				
			break;
		default:
			break;
		}
		debug.write("    createDeck() end, gt:" + gt.toString());
		return true;
	}
	
	/**
	 * Ends the game at once. exhaustLoserNumTurn is one past the latest recorded leaving round:
	 * leaving at rounds 3 and 5 gives 6. With no humans left, every computer except the last in
	 * list order leaves at that round. With humans, every computer leaves at that round and every
	 * human but the last leaves one round later, so the last human left loses. Hands and deck then
	 * go to the heap, and endTurn, finding the deck empty, ends the game.
	 */
	void earlyCompletion() {
		
		writeDebug("earlyCompletion()");
		
		// Returns without doing anything when no seats are still playing.
		if (getGamers().getLogicSize() == 0) return;
		
		HashSet<Integer> set = new HashSet<Integer>();
		int exhaustLoserNumTurn = 0;
		for (int i = 0; i < getGamers().getSize(); i++) {
			if (gamers.getGamers().get(i).getNumTurnOutgoing() != -1){
				set.add(gamers.getGamers().get(i).getNumTurnOutgoing());
			}
		}
		
		ArrayList<Integer> outgoingTurns = new ArrayList<Integer>(set);
		Collections.sort(outgoingTurns);
		
		if (outgoingTurns.size() > 0) {
			exhaustLoserNumTurn = outgoingTurns.get(outgoingTurns.size() - 1) + 1;
		}  
		
		ArrayList<Integer> players = new ArrayList<Integer>();
		for (int i = 0; i < getGamers().getSize(); i++) {
			if (gamers.getGamers().get(i).isPlayer() && gamers.getGamers().get(i).getNumTurnOutgoing() == -1)
			players.add(i);
		}
		
		ArrayList<Integer> computers = new ArrayList<Integer>();
		for (int i = 0; i < getGamers().getSize(); i++) {
			if (gamers.getGamers().get(i).isComputer() && gamers.getGamers().get(i).getNumTurnOutgoing() == -1)
			computers.add(i);
		}
		
		if (players.size() == 0) { // только компы играют, последний остается проигравшим
			for (int i = 0; i < computers.size() - 1; i++) {
				int index = computers.get(i);
				gamers.getGamers().get(index).setNumTurnOutgoing(exhaustLoserNumTurn);
				gamers.getGamers().get(index).getCards().moveAllTo(heapMain);
			}
		} else {
			for (int i = 0; i < computers.size(); i++) {
				int index = computers.get(i);
				gamers.getGamers().get(index).setNumTurnOutgoing(exhaustLoserNumTurn);
				gamers.getGamers().get(index).getCards().moveAllTo(heapMain);
			}
			
			for (int i = 0; i < players.size() - 1; i++) {
				int index = players.get(i);
				gamers.getGamers().get(index).setNumTurnOutgoing(exhaustLoserNumTurn + 1);
				gamers.getGamers().get(index).getCards().moveAllTo(heapMain);
			}
			
		}
						
		
		deckMain.moveAllTo(heapMain);
		writeDebug("    earlyCompletion(), before endTurn()....");
		endTurn();
	}
	
	/**
	 * Shows the translated early-completion text in the last-victory label.
	 */
	void earlyCompletionPreview() {
		writeDebug("earlyCompletionPreview()");
		String result = GameUI.getTranslate("strEarlyCompletion");
		parent.lbLastVictoryEarlyCompletion.setText(result);
	}
	
	/**
	 * Step 0 animates the move just made. Step 1, once it settles, either starts the next move,
	 * or, when a human defender has covered everything and only manual clearing to the heap is
	 * allowed, leaves the turn with the defender and waits for input. Failing both, it ends the
	 * round. With that option set, a finished round therefore waits for the player rather than
	 * ending on its own.
	 */
	void endMove(final boolean isAutoEnd){
		
		writeDebug("endMove(), isAutoEnd:" + isAutoEnd);
		
		debug.write("   endMove(), actions1:%s", stageMain.getRoot().getActions().toString());
		stageMainClearActions();
		debug.write("   endMove(), actions2:%s", stageMain.getRoot().getActions().toString());
		
		// The straps check must run before the round's cards leave the table in endTurn.
		if (isCampaign()) checkForStraps();

		final SequenceAction seq = new SequenceAction();
	
		// 1
		final Action moveAction = new Action() {
			@Override	
			public boolean act(float delta) {
				debug.write("   endMove(), act1");
				
				if (initNextMove(isAutoEnd)) {
					beginMove();					
					
				} else if (getDefenceGamer().isPlayer() && 
						isAutoEnd &&
						game.isOnlyManualToHeap &&
						!isThrowMode()){
					
					writeDebug("    endMove(), попытка скинуть карты в бито, но срабатывает 'ручное бито', ждём управления от игрока, isAutoEnd:" + isAutoEnd);															
					setCurrentIndex(getDefenceIndex());
					
					setPlayerMoveEnabled(true);
				} else {
					debug.write("   endMove(), -> endTurn()");
					endTurn();
					return true;
				}
				
				startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);
				return true;
			}
		};
	
		// 0
		seq.addAction(new Action() {
			@Override	
			public boolean act(float delta) {
				debug.write("   endMove(), act0");
				
				startAnimationTables(MOVE_CARDS_TABLE);
				startAnimationGamers(MOVE_CARDS_TABLE);
				
				addActionWithDelay(seq, moveAction);			
				return true;
			}
		});

		stageMain.addAction(seq);
	}

	/**
	 * Does nothing while paused. A single seat holding attacker, defender and current roles at
	 * once ends the round. A human who has no possible move passes automatically; otherwise input
	 * is enabled. A computer plays synchronously, and computerThink ends with endMove.
	 */
	private void beginMove() {
		writeDebug("beginMove()");
		
		if (isPaused()) return;
		
		if (attackIndex == defenceIndex && currentIndex == attackIndex){
			writeDebug("    beginMove(), атакующий и защитник и текущий - одно лицо, выходим");
			endTurn();
			return;
		}
		if (isPlayerMove()) {
			writeDebug("    beginMove(), очередь ходить человека...");
			
			if (checkAutoPlayerActions()) {
				endMove(true);
			} else {
				setPlayerMoveEnabled(true);
			}
		} else {
			writeDebug("    beginMove(), очередь ходить компьютера...");
			computerThink();
		}
	}

	
	/**
	 * Passes for a human with an empty hand, or with nothing to throw while attacking an occupied
	 * table or while the defender is taking. Returning true makes beginMove end the move at once.
	 */
	private boolean checkAutoPlayerActions(){
		String comment;
		boolean result = false;
		writeDebug("checkAutoPlayerActions(), включен режим автодействий");
		if (getCurrentGamer().getCards().isEmpty()) {
			comment = "    checkAutoPlayerActions(), у игрока нет больше карт, чтобы ходить, поэтому заканчиваем свой ход и передаем ход следующему игроку";
			result = true;
		} else if (((isCurGamerAttack() && !tableBottomCards.isEmpty()) ||
				isThrowMode()) && 
				getCurrentGamer().getCards().findMinCardThrow(tableBottomCards, tableTopCards, false) == null) {
			comment = "    checkAutoPlayerActions(), у игрока нечем атаковать или подкинуть, заканчиваем свой ход и передаем ход следующему игроку";
			result = true;
		} else {
			comment = "    checkAutoPlayerActions(), автодействие не найдено, ручной режим дальше";
			result = false;
		}

		writeDebug(comment);
		
		if (result) getCurrentGamer().setPass(true);
		
		return result;
	}

	/**
	 * Manual save, refused (false) whenever canSaveGame is off, such as mid-animation.
	 */
	boolean saveGame() {
		debug.write("saveGame(), сохранение данных в файл...");
		if (isCampaign()) {
			if (isCanSaveGame()) 
				return savedGames.saveCampaign(false);			
		} else {
			if (isCanSaveGame()) 
				return savedGames.saveSingle(false);
		} 
		return false;
	}
	
	/**
	 * Only checked once the deck is empty. isOneLeft returns -1 for a draw, -2 to continue, or the
	 * loser's seat. When the game is over it starts a three-step chain that reveals the result,
	 * scores the game, and begins a new one, then returns true so endTurn stops.
	 */
	private boolean checkForEndGame() {
		writeDebug("checkForEndGame()");
		boolean result = false;
		
		// игра может закончиться только когда колода пуста
		if (deckMain.isEmpty()) {
			loserIndex = gamers.isOneLeft();
			
			debug.write("   checkForEndGame(), gamers.isOneLeft(): (-1 - ничья, -2 - продолжаем дальше, >0 - проигравший):%s", loserIndex);
			
			if (loserIndex != -2) {
				
				debug.write("   checkForEndGame(), actions1:%s", stageMain.getRoot().getActions().toString());
				stageMainClearActions();
				debug.write("   checkForEndGame(), actions2:%s", stageMain.getRoot().getActions().toString());

				final SequenceAction seq = new SequenceAction();
												
				// 2
				final Action startNewGame = new Action() {
					@Override
					public boolean act(float delta) {
						debug.write("   checkForEndGame(), act2");

						if (parent != null) parent.setBtnAutoEndMoveEnabled(false);
						beginNewGame(false);
						
						return true;
					}
				};
				
				// 1.  
				final Action scoreGame = new Action() {

					@Override
					public boolean act(float delta) {
						debug.write("   checkForEndGame(), act1");
						
						if (isCampaign()) {
							// for campaign:
							final Player player = getMainPlayer();
							PlayerTitles pt = player.getPlayerTitles();
							
							// The straps recorded during the game decide promotion; the list is
							// cleared so it cannot count again in the next game.
							boolean result = tryUpTitle(pt.getUpTitleList()); 
							lastVictory = gamers.calculateScoreOutgoing(loserIndex, result);
							
							pt.clearUpTitleList();

							if (result) {
								sndUpTitle.play();
								parent.showCampaignProgress();
							} else {
								playVictoryLoseDraw();
							}
							
						} else {
							// если запущено не по кампании то игра заканчивается просто
							lastVictory = gamers.calculateScoreOutgoing(loserIndex, false);
							playVictoryLoseDraw();
						}
						
						addActionWithDelay(seq, startNewGame);
						
						return true;
					}
				};
				
				// 0
				seq.addAction(new Action() {
					@Override
					public boolean act(float delta) {
						debug.write("   checkForEndGame(), act0");
						writeDebug("    checkForEndGame(), loserIndex:" + loserIndex);

						if (game.isShowLoserCards) {
							// With the show-loser option, a computer loser's hidden cards are
							// revealed; on a draw the table is re-animated instead.
							if (loserIndex >= 0 && getGamer( loserIndex ).isComputer() && !getGamer( loserIndex ).isVisiblePicture()) {								
								getGamer( loserIndex ).setVisiblePicture(true);
								startAnimationGamers(MOVE_CARDS_SHOWEND);
							}
							if (loserIndex == -1) {
								startAnimationTables(MOVE_CARDS_SHOWEND);
							}
						}
								
						addActionWithDelay(seq, scoreGame);
						
						return true;
					}
				});
				
				stageMain.addAction(seq);
				
				result = true;
			} else {
				debug.write("   checkForEndGame(), продолжаем игру...");
			}

		} else {
			debug.write("   checkForEndGame(), колода еще не пуста - продолжаем игру...");
		}

		return result;
	}
	
	/**
	 * A draw plays the draw sound and any other negative index plays nothing. A human loser hears
	 * the lose sound; when a computer loses, the victory sound plays.
	 */
	private void playVictoryLoseDraw(){
		SoundArray snd;
		if (loserIndex == -1) {
			snd = sndDraw;
		} else if (loserIndex < 0) {
			return;
		} else {
			snd = gamers.peek(loserIndex).isPlayer() ? sndLose : sndVictory;			
		}
		
		snd.play();
	}

	/**
	 * Only a human hand's sort can be toggled, and the hand is re-laid out at highlight speed.
	 */
	void toogleCurPlayerSort(){
		if (getCurrentGamer().isPlayer()) {
			getCurrentGamer().getCards().toogleSort(getSuitTrump());
			startAnimationGamers(MOVE_HIGHLIGHT_PLAYER);
		}
	}
	
	/**
	 * Message visibility: role hints use ONLY_COMPUTER, while clearing and the defender's taking
	 * message use FOR_ALL.
	 */
	enum MessageType {
		ONLY_COMPUTER,
		FOR_ALL
	}
	
	/**
	 * 36 and 52 choose the deck, _PASSING enables transfers, suit-named types are campaigns, and
	 * CONTINUE types are resolved to a saved concrete type by createDeck.
	 */
	enum GameType { 
		CARDS36,
		CARDS36_PASSING,
		CARDS52,		
		CARDS52_PASSING, 
		CONTINUE, 
		CONTINUE_AUTO,
		
		DIAMONDS36, 
		DIAMONDS36_PASSING, 
		CLUBS36, 
		CLUBS36_PASSING, 
		HEARTS36, 
		HEARTS36_PASSING, 
		SPADES36,
		SPADES36_PASSING,  
		
		DIAMONDS52, 
		DIAMONDS52_PASSING, 
		CLUBS52, 
		CLUBS52_PASSING, 
		HEARTS52, 
		HEARTS52_PASSING, 
		SPADES52,
		SPADES52_PASSING, 
		CONTINUECAMPAIGN, 
		CONTINUECAMPAIGN_AUTO 
		}
}
