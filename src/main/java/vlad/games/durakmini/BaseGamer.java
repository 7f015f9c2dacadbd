package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

abstract class BaseGamer {
	private int placeInline;//место в линии
	private Label lbGamerMessage = null;//графическое сообщение рядом с игроком
	protected DurakThrowGame game = null;
	protected Group group = new Group();
	private final GamerCards cards = new GamerCards();
	private Skin skin;//для меток сообщений
	private final Color COLOR_SELECTED = new Color(1f,1f,1f,1f);
	private final Color COLOR_UNSELECTED = new Color(0.5f,0.5f,0.5f,1f);
	//статистика(можно выводить)
	private int wins;//побед
	private int losses;//поражений
	private int draws;//одновременных окончаний
	private int score;//счет
	private int numTurnOutgoing;//вышел из игры на ходу по счету
	private int numPlace;//порядковый номер места
	private String name;
	private int parts;
	private boolean pass;//игрок(компьютер) признал поражение
	private boolean visiblePicture;

	BaseGamer() {
		createLabel();
		//статистика
			wins = 0;
			losses = 0;
			draws = 0;
			score = 0;
			// Stays -1 until set.
			numTurnOutgoing = -1;//значение по умолчанию
			numPlace = 0;//при запуске
			name = "";
			parts = 0;//изначально не определено
			visiblePicture = true;//изначально
	}


	private void createLabel() {
		// Each gamer loads its own Skin, which is freed only by dispose().
		skin = new Skin(Gdx.files.internal("lbskin.json"));
		lbGamerMessage = new Label("", skin, "gamer_message");
		lbGamerMessage.setAlignment(Align.center);
		lbGamerMessage.setFontScale(0.3f);
		lbGamerMessage.setColor(1,1,1,0);//прозрачность 0
		lbGamerMessage.setText("");//нет сообщений
		lbGamerMessage.setVisible(false);//невидимая
		group.addActor(lbGamerMessage);
	}

	private void drawMessageText(String text) {//текст сообщения
		// An empty text hides the label and resets it to transparent, so the previous message does
		// not stay on screen.
		if(text.isEmpty() ) { //нет текста
			lbGamerMessage.setVisible(false);//невидимая
			lbGamerMessage.setColor(1,1,1,0);//прозрачность 0
			lbGamerMessage.setText("");//нет текста
		} else {
			lbGamerMessage.setColor(1,1,1,1);//прозрачность 1
			lbGamerMessage.setVisible(true);//видимая
			lbGamerMessage.setText("#" + getNumPlace() + ": " + text);
		}
	}

	private int getParts() {
		return parts;
	}

	void dispose() {
		if(skin != null) skin.dispose();
	}

	Card getCard(int index) {
		return getCards().peek(index);
	}

	GamerCards getCards() {
		return cards;
	}

	int getDraws() {
		return draws;
	}

	Group getGroup() {
		return group;
	}

	int getLosses() {
		return losses;
	}

	String getName() {
		return name;
	}

	int getNumPlace() {
		return numPlace;
	}

	int getNumTurnOutgoing() {
		return numTurnOutgoing;
	}

	int getPlaceInline() {
		return placeInline;
	}

	int getScore() {
		return score;
	}

	int getWins() {
		return wins;
	}

	boolean isBottomPlace() {
		return numPlace == 1 || numPlace == 2 || numPlace == 3;
	}

	abstract boolean isComputer();

	boolean isPass() {
		return pass;
	}

	abstract boolean isPlayer();

	boolean isTopPlace() {
		return numPlace == 4 || numPlace == 5 || numPlace == 6;
	}

	boolean isVisiblePicture() {
		return visiblePicture;
	}

	void setDraws(int draws) {
		this.draws = draws;
	}

	void setLosses(int losses) {
		this.losses = losses;
	}

	void setMessageText(String text, GameLogic.MessageType typeMessage) {
		// && binds tighter than ||, so FOR_ALL messages show for every gamer and ONLY_COMPUTER
		// messages only for computers.
		if(isComputer() && typeMessage == GameLogic.MessageType.ONLY_COMPUTER || typeMessage == GameLogic.MessageType.FOR_ALL)
			drawMessageText(text);
	}

	void setName(String name) {
		this.name = name;
	}

	void setNumPlace(int numPlace) {
		this.numPlace = numPlace;
	}

	void setNumTurnOutgoing(int numTurnOutgoing) {
		this.numTurnOutgoing = numTurnOutgoing;
	}

	void setParts(int parts) {
		this.parts = parts;
	}

	void setPass(boolean pass) {
		this.pass = pass;
	}

	void setPlaceInline(int placeInline) {
		this.placeInline = placeInline;
	}

	void setScore(int score) {
		this.score = score;
	}

	void setVisiblePicture(boolean visiblePicture) {
		this.visiblePicture = visiblePicture;
	}

	void setWins(int wins) {
		this.wins = wins;
	}

	void startAnimation(float duration, boolean swap) {
		int totalCards = getCards().getSize();//всего карт в руке
		float startMainX = PlayCards.MARGINX + PlayCards.CARD_WIDTH + PlayCards.INTERFACE_OFFSET_X;//слева
		float offsetXForGamer = PlayCards.CARD_WIDTH * 0.5f;//пересечения между играками
		int totalOffsetMajor = getParts() - 1;
		int currentGamerIndex = this.placeInline - 1;
		float allWidth = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX * 2;
		// Each gamer's column shares the screen width minus one card width, with a half-card gap
		// between neighbouring columns. placeInline counts from 1.
		float partWidth = (allWidth - PlayCards.CARD_WIDTH - (totalOffsetMajor * offsetXForGamer)) / getParts();//взависимости от количества игроков
		float startX = (startMainX + (offsetXForGamer * currentGamerIndex) + (partWidth * currentGamerIndex));
		float endX = startX + partWidth;
		// When the player's cards would overlap by more than half a card, a swapped hand spreads
		// over the whole play area instead of its own column.
		if (isPlayer() && swap && partWidth / totalCards < PlayCards.CARD_WIDTH / 2) {
			partWidth = allWidth - PlayCards.CARD_WIDTH;//занятая всеми игровыми сессиями область
			endX = startMainX + partWidth;
			startX = startMainX;
		}
		float vh = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;
		float yMid = (vh - PlayCards.CARD_HEIGHT) / 2;//середина нижней области
		float yTop = vh + PlayCards.CARD_HEIGHT + ((PlayCards.SCREEN_HEIGHT - (vh + PlayCards.CARD_HEIGHT) - PlayCards.CARD_HEIGHT) / 2);
		// Places 1 to 3 sit in the lower band, and every other place, including the default 0,
		// sits in the upper band.
		float y = isBottomPlace() ? yMid : yTop;
		float interval = PlayCards.CARD_WIDTH * 0.005f;//интервал между каратми в руке
		float neededWidth = PlayCards.CARD_WIDTH * totalCards + startX + interval * (totalCards - 1);
		//если превышают границы, то уменьшить расстояние и сместить влево
		if(neededWidth >= endX) {
			// If the hand does not fit, the gap shrinks and may turn negative so that cards
			// overlap, and the row starts at the column's left edge.
			interval = ((endX - startX) - (PlayCards.CARD_WIDTH * totalCards)) / (totalCards - 1);
			neededWidth = startX;//прижато к левому краю
		} else {//оптимальное расстояние,предел не нарушен
			//расчет смещения чтоб оставить расстояние с краями разыгрывания пополам
			neededWidth = startX + ((endX - startX) - (PlayCards.CARD_WIDTH * totalCards)) / 2f;
		}
		float cardX = neededWidth;
		// Move times grow by one step per card, so cards land left to right and the last one at
		// duration. Example: duration 1 with 4 cards lands them at 0.25, 0.5, 0.75 and 1.0.
		float actionDuration = duration / totalCards;//деление по количеству карт в руке
		float summa = 0;
		for(int i = 0; i < totalCards; i++) {
			summa+= actionDuration;//сдвигать накопительно
			//если выбранный игрок,то изменить КАРТЫ (а) или (б)
			if(swap)  {//(а)
				getGroup().toFront();//поверх остальных(но не последней)
				getCard(i).addAction(Actions.color(COLOR_SELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
			} else {//(б) если карты недоступны, то серые, иначе яркие (проверка по игроку)
				if (isPlayer() ? game.isUnavailCards : game.isUnavailCardsComputer) {
					getCard(i).addAction(Actions.color(COLOR_UNSELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
				} else {
					getCard(i).addAction(Actions.color(COLOR_SELECTED, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
				}
			}
			// Later cards are drawn over earlier ones, which matches the left-to-right layout.
			getCard(i).setZIndex(i);
			if(!getCard(i).isVisible()) getCard(i).setVisible(true);
			if(getCard(i).getRotation() != 0) getCard(i).addAction(Actions.rotateTo(0f, GameLogic.MOVE_SHOW_PICTURE, Interpolation.pow3));
			if(!visiblePicture) {//если рисунок должен быть скрыт
				if(getCard(i).isVisiblePicture()) getCard(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE);
			} else {
				if(!getCard(i).isVisiblePicture()) getCard(i).showPicture(GameLogic.MOVE_SHOW_PICTURE);
			}
			getCard(i).addAction(Actions.moveTo(cardX, y, summa, Interpolation.pow3));
			cardX+= interval + PlayCards.CARD_WIDTH;
		}
		lbGamerMessage.toFront();
		lbGamerMessage.setPosition(startX, y);
		lbGamerMessage.setSize(partWidth, PlayCards.CARD_HEIGHT);
	}

	void stopAnimation() {
		for(int i = 0; i < getCards().getSize(); i++) {
			// Only pending actions are dropped, so cards stay wherever the interrupted moves left
			// them.
			getCard(i).getActions().clear();//очистить список действий
		}
	}
}
