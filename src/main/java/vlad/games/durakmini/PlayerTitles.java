/*
 * Keeps a player's progress on four 19-step suit ladders, plus a marshal flag and a "hang" card
 * requirement. It draws the matching strap images into a scene2d Group and builds translated title
 * text. incrementTitle is the main mutating entry: it checks the submitted cards against the
 * current hang pattern, advances the suit ladder chosen by the game type, moves the hang index on
 * and rebuilds the straps. toString writes the six indexes and the card list, and loadBlockTitles
 * reads them back in the same order. getHang can also rewrite indexHang, so it is not a pure
 * getter.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;

class PlayerTitles {
    static final private String TAG = "__DEBUG__ PlayerTitles";
    final DurakThrowGame game;

    private final Skin playerTitlesSkin;
    private final Group playerTitlesGroup;
    /**
     * Strap images currently shown, in the order reloadStraps adds them; cleared and rebuilt on
     * every reload.
     */
    private final ArrayList<Image> imgStraps;

    /**
     * reloadStraps shows the marshal strap for any value other than -1, while getTitleMarshal and
     * getHang treat only 1 as marshal; checkForHighest sets it to 1.
     */
    private int indexMarshal;
    /**
     * Each suit index is the step reached on that suit's ladder, 0 to 18, or -1 before the first
     * promotion in that suit.
     */
    private int indexDiamonds;
    private int indexClubs;
    private int indexHearts;
    private int indexSpades;

    /**
     * Index into hangStraps naming the cards needed for the next promotion; -1 means no cards are
     * needed. It becomes -1 again after a suit reaches its top.
     */
    private int indexHang;

    /**
     * Cards last put up for a title check; saved and restored together with the indexes.
     */
    private final ArrayList<Card> upTitleList;

    /**
     * Image base names under straps/, one per ladder step; all four suit arrays have 19 entries,
     * which checkCampaignWarning relies on when it compares every suit against the diamonds
     * length.
     */
    private final String[] diamondsStraps = new String[]{"d00", "d01", "d02", "d03", "d04", "d05",
            "d06", "d07", "d08", "d09", "d10", "d11", "d12", "d13", "d14", "d15", "d16", "d17", "d18"};

    private final String[] clubsStraps = new String[]{"c00", "c01", "c02", "c03", "c04", "c05",
            "c06", "c07", "c08", "c09", "c10", "c11", "c12", "c13", "c14", "c15", "c16", "c17", "c18"};

    private final String[] heartsStraps = new String[]{"h00", "h01", "h02", "h03", "h04", "h05",
            "h06", "h07", "h08", "h09", "h10", "h11", "h12", "h13", "h14", "h15", "h16", "h17", "h18"};

    private final String[] spadesStraps = new String[]{"s00", "s01", "s02", "s03", "s04", "s05",
            "s06", "s07", "s08", "s09", "s10", "s11", "s12", "s13", "s14", "s15", "s16", "s17", "s18"};

    /**
     * Translation keys shared by the diamonds, clubs and hearts ladders, indexed by the suit
     * index.
     */
    private final String[] titles = new String[]{"tlPrivate", "tlLanceCorporal", "tlLanceSergeant",
            "tlSergeant", "tlStaffSergeant", "tlSergeantMajor", "tlWarrantOfficer",
            "tlSeniorWarrantOfficer", "tlSubLieutenant", "tlLieutenant", "tlFirstLieutenant",
            "tlCaptain", "tlMajor", "tlLieutenantColonel", "tlColonel", "tlMajorGeneral",
            "tlLieutenantGeneral", "tlColonelGeneral", "tlForceGeneral"};

    /**
     * Translation keys used only for the spades ladder, with the same length and indexing as
     * titles.
     */
    private final String[] titlesSpades = new String[]{"tlSeaman", "tlLeadingSeaman",
            "tlPettyOfficerSecondClass", "tlPettyOfficerFirstClass", "tlChiefPettyOfficer",
            "tlChiefShipForeman", "tlMidshipman", "tlSeniorMidshipman", "tlSubLieutenantSea",
            "tlLieutenantSea", "tlFirstLieutenantSea", "tlLieutenantCommander", "tlCaptain3ndRank",
            "tlCaptain2ndRank", "tlCaptain1ndRank", "tlRearAdmiral", "tlViceAdmiral", "tlAdmiral",
            "tlForceAdmiral"};

    /**
     * Each string gives one rank symbol per required card, so "88" at index 11 needs the first two
     * submitted cards to show '8'.
     */
    private final String[] hangStraps = new String[]{"6", "7", "8", "9", "t", "j", "q", "k",
            "a", "66", "77", "88", "99", "tt", "jj", "qq", "kk", "aa", "aaaa"};
    /**
     * Translation keys parallel to hangStraps: the same index gives the displayable name of the
     * required cards.
     */
    private final String[] hangStrapsStr = new String[]{"hg6", "hg7", "hg8", "hg9", "hg10", "hgJack",
            "hgQueen", "hgKing", "hgAce", "hg66", "hg77", "hg88", "hg99", "hgTT", "hgJJ", "hgQQ",
            "hgKK", "hgAA", "hgAAAA"};

    /**
     * Horizontal step between straps; each further strap is shifted left by this much from the
     * base x of 428.
     */
    static final private float strapWidth = 107f;

    /**
     * Result of incrementTitle: BEGIN for a suit's first step, UP for later steps, HIGH when a
     * suit reaches its top, HIGHEST when all four have, NOT when no suit advanced.
     */
    static enum ReturnTitle {BEGIN_DIAMONDS, BEGIN_CLUBS, BEGIN_HEARTS, BEGIN_SPADES,
        NOT,
        UP_DIAMONDS, UP_CLUBS, UP_HEARTS, UP_SPADES,
        HIGH_DIAMONDS, HIGH_CLUBS, HIGH_HEARTS, HIGH_SPADES,
        HIGHEST};

    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    PlayerTitles(DurakThrowGame game) {
        this.game = game;
        playerTitlesSkin = new Skin();
        playerTitlesGroup = new Group();
        imgStraps = new ArrayList<>();
        upTitleList = new ArrayList<>();
        // All indexes start at -1: no titles, no marshal and no hang requirement, so reloadStraps
        // leaves the group empty.
        initVariables(-1, -1, -1, -1, -1, -1);
    }

    /**
     * Called when a suit has just reached its top. If all four are at their last index, it grants
     * the marshal and sets indexHang one below the last hang entry, so the increment at the end of
     * incrementTitle lands on "aaaa". Otherwise the suit's HIGH result passes through unchanged.
     */
    private ReturnTitle checkForHighest(ReturnTitle returnTitle) {
        if ((indexDiamonds + 1 == diamondsStraps.length) && (indexClubs + 1 == clubsStraps.length)
                && (indexHearts + 1 == heartsStraps.length) && (indexSpades + 1 == spadesStraps.length)) {

            indexHang = hangStraps.length - 2;
            indexMarshal = 1;

            return ReturnTitle.HIGHEST;
        }
        return returnTitle;
    }

    /**
     * Every strap is created at the same point; reloadStraps then spreads them out by their
     * position in the list.
     */
    private Image createImageStrap(String path) {
        Image returnImage;
        Texture titleImageTexture = MyUI.createTexture(path, playerTitlesSkin);
        returnImage = new Image(titleImageTexture);
        returnImage.setOrigin(0f, 0f);
        returnImage.setPosition(428, -125);

        return returnImage;
    }

    /**
     * Pads the text with trailing line breaks until it holds three. Two joined titles contain one
     * break, so they get two more. Text that already has three or more is left unchanged, because
     * needEOL is then zero or negative.
     */
    private String expandTitle(String title) {
        String newTitle = title;
        int cntEOL = 0;
        for (int j = 0; j < newTitle.length(); j++) {
            if (newTitle.charAt(j) == '\n')
                ++cntEOL;
        }
        final int needLines = 3;
        int needEOL = needLines - cntEOL;
        for (int j = 0; j < needEOL; j++) {
            newTitle += "\n";
        }

        return newTitle;
    }

    /**
     * Joins the marshal, diamonds, clubs, hearts and spades titles in that order, skipping empty
     * ones. With equity the separator is ", "; otherwise each separator breaks the line and
     * indents the next title, and expandTitle pads the result.
     */
    private String getTitles(boolean equity) {
        String titlesString = "";
        titlesString = joinTitle(titlesString, getTitleMarshal(), equity);
        titlesString = joinTitle(titlesString, getTitleDiamonds(), equity);
        titlesString = joinTitle(titlesString, getTitleClubs(), equity);
        titlesString = joinTitle(titlesString, getTitleHearts(), equity);

        titlesString = joinTitle(titlesString, getTitleSpades(), equity);
        if (!equity)
            titlesString = expandTitle(titlesString);

        return titlesString;
    }

    /**
     * Sets every index at once and rebuilds the straps, so the display matches the stored state
     * after a reset or load.
     */
    private void initVariables(int indexDiamonds, int indexClubs, int indexHearts, int indexSpades, int indexMarshal,
                               int indexHang) {
        this.indexDiamonds = indexDiamonds;
        this.indexClubs = indexClubs;
        this.indexHearts = indexHearts;
        this.indexSpades = indexSpades;

        this.indexMarshal = indexMarshal;

        this.indexHang = indexHang;

        reloadStraps();
    }

    /**
     * Puts a separator first only when both strings are non-empty, so missing titles leave no
     * stray commas.
     */
    private String joinTitle(String title, String addedTitle, boolean equity) {
        if (!addedTitle.isEmpty()) {
            if (!title.isEmpty()) {
                if (!equity) {
                    title += ",\n                                   ";
                } else
                    title += ", ";
            }
            title += addedTitle;
        }
        return title;
    }

    /**
     * Fills array from comma-separated "name:value" entries: "x:3" adds the card baseCardsSet.peek
     * returns for "x", with its value set to 3. Names peek cannot resolve are skipped, and an
     * entry without a colon or with a non-numeric value throws. Returns false only for empty
     * input, after the array has already been cleared.
     */
    private boolean loadBlockCardsArray(String input, BaseCardsSet baseCardsSet, ArrayList<Card> array) {
        array.clear();

        if (!input.isEmpty()) {
            String[] block = input.split(",");
            for (String cardEntry : block) {
                String[] cardsLine = cardEntry.split(":");

                Card card = baseCardsSet.peek(cardsLine[0]);
                if (card == null)
                    continue;

                card.setValue(Integer.parseInt(cardsLine[1]));
                array.add(card);
            }
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the group from the current indexes: marshal first, then diamonds, clubs, hearts and
     * spades, adding each one that is not -1.
     */
    private void reloadStraps() {
        imgStraps.clear();
        playerTitlesGroup.clear();

        if (indexMarshal != -1) {
            imgStraps.add(createImageStrap("straps/marshal.png"));
        }

        if (indexDiamonds != -1) {
            imgStraps.add(createImageStrap("straps/" + diamondsStraps[indexDiamonds] + ".png"));
        }

        if (indexClubs != -1) {
            imgStraps.add(createImageStrap("straps/" + clubsStraps[indexClubs] + ".png"));
        }

        if (indexHearts != -1) {
            imgStraps.add(createImageStrap("straps/" + heartsStraps[indexHearts] + ".png"));
        }

        if (indexSpades != -1) {
            imgStraps.add(createImageStrap("straps/" + spadesStraps[indexSpades] + ".png"));
        }

        // The i-th strap moves left by i strap widths, so three straps sit at x 428, 321 and 214.
        for (int i = 0; i < imgStraps.size(); i++) {
            imgStraps.get(i).setX(imgStraps.get(i).getX() - (i * strapWidth));
            playerTitlesGroup.addActor(imgStraps.get(i));
        }
    }

    /**
     * Counts suits that are started but not at their top, and returns true when two or more are in
     * progress. Indexes 5, -1, 18, 2 count two (5 and 2), giving true.
     */
    boolean checkCampaignWarning() {
        int[] counter = new int[4];
        counter[0] = indexDiamonds;
        counter[1] = indexClubs;
        counter[2] = indexHearts;
        counter[3] = indexSpades;

        debug.write("checkCampaignWarning(), diamondsStraps.length:%s, %s", diamondsStraps.length, toString());

        int changes = 0;
        for (int i = 0; i < counter.length; i++) {
            if ((counter[i] != diamondsStraps.length - 1) && (counter[i] != -1))
                ++changes;
        }
        debug.write("checkCampaignWarning(), count:%s", changes);

        return changes > 1;
    }

    void clearUpTitleList() {
        upTitleList.clear();
    }

    void dispose() {
        playerTitlesSkin.dispose();
    }

    Group getGroup() {
        return playerTitlesGroup;
    }

    /**
     * Returns the translated name of the cards required next. The marshal forces the last entry.
     * An index of 0 or less, or past the end, is stored back as 0, so calling this changes what
     * incrementTitle will demand.
     */
    String getHang() {
        if (indexMarshal == 1) {
            indexHang = hangStraps.length - 1;
        }

        if ((indexHang >= hangStrapsStr.length) || (indexHang <= 0)) {
            indexHang = 0;
        }

        return GameUI.getTranslate(hangStrapsStr[indexHang]);
    }

    int getHangIndex() {
        return indexHang;
    }

    /**
     * Same titles as the display text but on one line, separated by commas; empty when no title is
     * held.
     */
    String getShareString() {
        String title = getTitles(true);
        if (title.isEmpty())
            return "";

        return title;
    }

    String getTitleClubs() {
        return indexClubs != -1 ? GameUI.getTranslate(titles[indexClubs]) + " " + GameUI.getTranslate("fcClubs") : "";

    }

    String getTitleDiamonds() {
        return indexDiamonds != -1 ? GameUI.getTranslate(titles[indexDiamonds]) + " " + GameUI.getTranslate("fcDiamonds") : "";

    }

    String getTitleHearts() {
        return indexHearts != -1 ? GameUI.getTranslate(titles[indexHearts]) + " " + GameUI.getTranslate("fcHearts") : "";
    }

    String getTitleMarshal() {
        return (indexMarshal == 1) ? GameUI.getTranslate("tlMarshal") + "" : "";
    }

    /**
     * Spades uses its own titlesSpades ladder instead of titles.
     */
    String getTitleSpades() {
        return indexSpades != -1 ? GameUI.getTranslate(titlesSpades[indexSpades]) + " " + GameUI.getTranslate("fcSpades") : "";
    }

    String getTitles() {
        return getTitles(false);
    }
    /**
     * Returns the live list, so a caller's changes also change what toString saves.
     */
    ArrayList<Card> getUpTitleList() {
        return upTitleList;
    }

    /**
     * Extra cards beyond the pattern length are ignored; with no requirement, a null or empty list
     * qualifies. Example: indexHang 11 ("88") with two '8' cards first and a diamonds game turns
     * indexDiamonds 4 into 5, returns UP_DIAMONDS and leaves indexHang at 12.
     */
    ReturnTitle incrementTitle(GameLogic.GameType gameType, ArrayList<Card> upCards) {
        // the leading cards must match the ranks of the current hang strap
        final boolean[] steps = new boolean[indexHang == -1 ? 1 : hangStraps[indexHang].length()];
        int count = 0;
        boolean foundSteps = true;

        for (int i = 0; i < steps.length; i++) {
            steps[i] = false;
        }

        // With no requirement, steps has one slot, marked directly when nothing was submitted.
        if ((indexHang == -1) && ((upCards == null) || (upCards.isEmpty()))) {
            steps[0] = true;
        } else {
            if ((upCards == null) || (upCards.isEmpty()))
                foundSteps = false;
            else {
                // Fewer cards than the pattern has characters fails outright instead of matching a
                // prefix.
                if (steps.length <= upCards.size()) {
                    for (int i = 0; i < steps.length; i++) {
                        if (upCards.get(i).getRankSymbol() == hangStraps[indexHang].charAt(i))
                            steps[i] = true;
                    }
                } else
                    foundSteps = false;
            }
        }

        if (foundSteps) {
            for (int i = 0; i < steps.length; i++) {
                if (steps[i])
                    ++count;
            }
        }

        // Every character of the pattern must have matched for the promotion to proceed.
        if ((steps.length != count) || (!foundSteps))
            return PlayerTitles.ReturnTitle.NOT;

        PlayerTitles.ReturnTitle returnTitle = PlayerTitles.ReturnTitle.NOT;
        switch (gameType) {
            case DIAMONDS36:
            case DIAMONDS52:
            case DIAMONDS36_PASSING:
            case DIAMONDS52_PASSING:
                // A suit already at index 18 cannot advance; NOT returns here before indexHang or
                // the straps change.
                if ((indexDiamonds + 2) > diamondsStraps.length)
                    return PlayerTitles.ReturnTitle.NOT;
                ++indexDiamonds;
                returnTitle = PlayerTitles.ReturnTitle.UP_DIAMONDS;
                if (indexDiamonds == 0)
                    returnTitle = PlayerTitles.ReturnTitle.BEGIN_DIAMONDS;

                // Reaching the top sets indexHang to -2, so the final increment leaves -1 and the
                // next promotion needs no cards; checkForHighest may override this.
                if ((indexDiamonds + 1) == diamondsStraps.length) {
                    indexHang = -2;
                    returnTitle = checkForHighest(PlayerTitles.ReturnTitle.HIGH_DIAMONDS);
                }

                break;
            case CLUBS36:
            case CLUBS52:
            case CLUBS36_PASSING:
            case CLUBS52_PASSING:
                if ((indexClubs + 2) > clubsStraps.length)
                    return PlayerTitles.ReturnTitle.NOT;
                ++indexClubs;
                returnTitle = PlayerTitles.ReturnTitle.UP_CLUBS;
                if (indexClubs == 0)
                    returnTitle = PlayerTitles.ReturnTitle.BEGIN_CLUBS;

                if ((indexClubs + 1) == clubsStraps.length) {
                    indexHang = -2;
                    returnTitle = checkForHighest(PlayerTitles.ReturnTitle.HIGH_CLUBS);
                }
                break;
            case HEARTS36:
            case HEARTS52:
            case HEARTS36_PASSING:
            case HEARTS52_PASSING:
                if ((indexHearts + 2) > heartsStraps.length)
                    return PlayerTitles.ReturnTitle.NOT;
                ++indexHearts;
                returnTitle = PlayerTitles.ReturnTitle.UP_HEARTS;
                if (indexHearts == 0)
                    returnTitle = PlayerTitles.ReturnTitle.BEGIN_HEARTS;

                if ((indexHearts + 1) == heartsStraps.length) {
                    indexHang = -2;
                    returnTitle = checkForHighest(PlayerTitles.ReturnTitle.HIGH_HEARTS);
                }
                break;
            case SPADES36:
            case SPADES52:
            case SPADES36_PASSING:
            case SPADES52_PASSING:
                if ((indexSpades + 2) > spadesStraps.length)
                    return PlayerTitles.ReturnTitle.NOT;
                ++indexSpades;
                returnTitle = PlayerTitles.ReturnTitle.UP_SPADES;
                if (indexSpades == 0)
                    returnTitle = PlayerTitles.ReturnTitle.BEGIN_SPADES;

                if ((indexSpades + 1) == spadesStraps.length) {
                    indexHang = -2;
                    returnTitle = checkForHighest(PlayerTitles.ReturnTitle.HIGH_SPADES);
                }
                break;
        }

        // Runs after every switch outcome that did not return early, advancing the hang
        // requirement by one.
        ++indexHang;
        reloadStraps();

        return returnTitle;
    }

    /**
     * True while clubs is still at -1.
     */
    boolean isClubsSelect() {
        return (indexClubs == -1);
    }

    boolean isDiamondsSelect() {
        return (indexDiamonds == -1);
    }

    boolean isHeartsSelect() {
        return (indexHearts == -1);
    }

    boolean isSpadesSelect() {
        return (indexSpades == -1);
    }

    /**
     * Parses the block toString writes. It expects six comma-separated indexes (diamonds, clubs,
     * hearts, spades, marshal, hang) followed by the card list in brackets. Returns false when the
     * block is absent or holds no indexes. Fewer than six numbers, or a value that is not a
     * number, throws.
     */
    boolean loadBlockTitles(String input, BaseCardsSet baseCardsSet) {
        Pattern dataLinePattern = Pattern.compile("playerTitles:\\[(.*?),\\[(.*?)\\]\\];");
        Matcher matcher = dataLinePattern.matcher(input);

        if (matcher.find()) {
            String titlesIndexes = matcher.group(1);
            String[] titlesIndexesArray;

            String cards = matcher.group(2);

            if (!titlesIndexes.isEmpty()) {
                titlesIndexesArray = titlesIndexes.split(",");
                initVariables(Integer.parseInt(titlesIndexesArray[0]),
                        Integer.parseInt(titlesIndexesArray[1]),
                        Integer.parseInt(titlesIndexesArray[2]),
                        Integer.parseInt(titlesIndexesArray[3]),
                        Integer.parseInt(titlesIndexesArray[4]),
                        Integer.parseInt(titlesIndexesArray[5])
                );

                // An empty card block leaves upTitleList as it was rather than clearing it.
                if (!cards.isEmpty())
                    loadBlockCardsArray(cards, baseCardsSet, upTitleList);

                return true;
            }
        }

        return false;
    }

    /**
     * Copies the references into this list, so later changes to selected itself do not alter it.
     */
    void setUpTitleList(ArrayList<Card> selected) {
        upTitleList.clear();
        for (Card sel : selected) {
            upTitleList.add(sel);
        }
    }

    /**
     * The index order here must match the argument order loadBlockTitles passes to initVariables,
     * or a saved state reloads into the wrong suits.
     */
    @Override
    public String toString() {
        return "playerTitles:[" + indexDiamonds + "," + indexClubs + "," +
                indexHearts + "," + indexSpades + "," + indexMarshal + "," +
                indexHang + "," + BaseCardsSet.toString(upTitleList) + "]; ";
    }
}
