/*
 * Saves and restores a Durak game as one text string of "name:[value];" blocks, kept in local
 * files: a manual file and an autosave file for single games, and a matching pair for campaigns.
 * Saving builds the string from GameLogic getters, and the gamers' own text comes last. Loading
 * reads a file and passes older-format text through convertOldVersion. loadBaseData then gathers
 * every card into the heap and moves each listed card from the heap into the table sets, the deck
 * or a gamer. The static helpers read or edit only the gameType block, so they need no GameLogic.
 * A successful manual save deletes the matching autosave file.
 */
package vlad.games.durakmini;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;

/**
 * Instance methods read and refill the wrapped GameLogic, while static methods touch only the
 * files.
 */
class SavedGames {
    private static final String SAVED_GAME = "saved.txt";
    private static final String SAVED_AUTO = "saved_auto.txt";
    private static final String CAMPAIGN_GAME = "campaign.txt";
    private static final String CAMPAIGN_AUTO = "campaign_auto.txt";
    /**
     * Groups are 1 id, 2 player flag, 3 wins, 4 losses, 5 draws, 6 signed score, 7 signed
     * outgoing-turn count and 8 the card list. The lazy groups stop each match at its own "];".
     * For example "gamer[2,true,3,1,0,14,-1]:[C3:1,HA:0];" yields id 2, player true, wins 3,
     * losses 1, draws 0, score 14, turns -1 and cards "C3:1,HA:0".
     */
    private static final String GAMER_PATTERN = "gamer\\[(\\d*?),(.*?),(\\d*?),(\\d*?),(\\d*?),([+-]?\\d*?),([+-]?\\d*?)\\]:\\[(.*?)\\];";
    private static final String TAG = "__DEBUG__ SavedGame";
    private final GameLogic gameLogic;
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    SavedGames (GameLogic gameLogic) {
        this.gameLogic = gameLogic;
    }

    /**
     * A positive title count t is worth t * SCORE_TITLE, and zero or a negative count adds
     * nothing. Text that is not a number throws NumberFormatException.
     */
    private int calcOldScoreCampaign (String title) {
        int t = Integer.parseInt(title);
        return (t > 0) ? (t * GameLogic.SCORE_TITLE) : 0;
    }

    /**
     * Edits only the manual file. GameType.valueOf rejects an unknown stored name with
     * IllegalArgumentException.
     */
    static void changeGameTypePassing (boolean isCampaign, boolean isPassing) {
        final String gtKey = "gameType";
        final String gtPattern = "(.+)_(.+)";
        FileHandle file;
        String gt, tx;

        file = isCampaign ? Gdx.files.local(CAMPAIGN_GAME) : Gdx.files.local(SAVED_GAME);
        if (file == null) return;
        tx = file.readString();
        gt = matchLoadBlock(tx, gtKey);
        if (!gt.isEmpty()) {
            gt = GameLogic.GameType.valueOf(gt).name();
            // The greedy first group stops at the last underscore, so "CARDS36_PASSING" gives base
            // "CARDS36". A name with no underscore is its own base, so the suffix is then
            // appended.
            Matcher match = Pattern.compile(gtPattern).matcher(gt);
            String base = match.find() ? match.group(1) : gt;
            if (!base.isEmpty()) {
                // replaceFirst treats gt as a regex and changes its first occurrence in the whole
                // text. In files written by getSaveSingleInfo that occurrence is the leading
                // gameType block. A failed write is silently dropped.
                tx = tx.replaceFirst(gt, isPassing ? (base + "_PASSING") : base);
                try { file.writeString(tx, false); } catch (Exception ignore) {}
            }
        }
    }

    /**
     * The load methods read their file without any existence test, so these checks are the way to
     * test for each of the four files first.
     */
    static boolean checkCampaignAuto () {
        return Gdx.files.local(CAMPAIGN_AUTO).exists();
    }

    static boolean checkCampaignGame () {
        return Gdx.files.local(CAMPAIGN_GAME).exists();
    }

    static boolean checkSavedGame () {
        return Gdx.files.local(SAVED_GAME).exists();
    }

    static boolean checkSavedGameAuto () {
        return Gdx.files.local(SAVED_AUTO).exists();
    }

    /**
     * Text starting with "isPlayerAttack:...; isPlayerMove:...;" is rebuilt in the current block
     * format. Any other text, or old text that the full pattern cannot match, is returned
     * unchanged.
     */
    private String convertOldVersion (String tx, boolean isCampaign) {
        String result = tx;
        Pattern oldP = Pattern.compile("^isPlayerAttack:.+?; isPlayerMove:.+?;");
        Matcher matcher = oldP.matcher(tx);
        Matcher match;
        boolean isPlayerAttack, isPlayerMove;
        String walkerIndex, attackIndex, defenceIndex, currentIndex, loserIndex = "-1", throwMode = "false", playerMove;
        String gameType, totalGames, numberTurn = "0", trump, tableBottomCards, tableTopCards, deckMain, heapMain;
        String playerWins, playerLosses, playerDraws, playerScore, computerCards, computerScore;
        String playerTitles, playerCards, computerDraws;

        debug.write("convertOldVersion()...");

        if (matcher.find()) {
            debug.write("    convertOldVersion(), find old version...");
            // The campaign variant also needs playerTitles (group 15) and gameType (group 16). The
            // trailing ".*" accepts anything after them.
            String pattern = (isCampaign ? "^isPlayerAttack:(.+?); isPlayerMove:(.+?); playerCards:\\[(.*?)\\]; " +
                    "compCards:\\[(.*?)\\]; tableBottomCards:\\[(.*?)\\]; tableTopCards:\\[(.*?)\\]; " +
                    "deckMain:\\[(.*?)\\]; heapMain:\\[(.*?)\\]; trump:\\[(.*?)\\]; playerWins:\\[(.*?)\\]; " +
                    "playerLosses:\\[(.*?)\\]; totalGames:\\[(.*?)\\]; playerDraws:\\[(.*?)\\]; " +
                    "rankNames:\\[(.*?)\\]; playerTitles:\\[(.*?)\\]; gameType:\\[(.*?)\\];" :
                    "^isPlayerAttack:(.+?); isPlayerMove:(.+?); playerCards:\\[(.*?)\\]; " +
                    "compCards:\\[(.*?)\\]; tableBottomCards:\\[(.*?)\\]; tableTopCards:\\[(.*?)\\]; " +
                    "deckMain:\\[(.*?)\\]; heapMain:\\[(.*?)\\]; trump:\\[(.*?)\\]; playerWins:\\[(.*?)\\]; " +
                    "playerLosses:\\[(.*?)\\]; totalGames:\\[(.*?)\\]; playerDraws:\\[(.*?)\\]; " +
                    "rankNames:\\[(.*?)\\]") + ".*";
            match = Pattern.compile(pattern).matcher(tx);
            if (match.find()) {
                // Получение данных...
                gameType = match.group(14).length() == 9 ? GameLogic.GameType.CARDS36.toString() : GameLogic.GameType.CARDS52.toString();
                isPlayerAttack = Boolean.parseBoolean(match.group(1));
                // The rebuilt text lists the player gamer first and the computer second, so index
                // 0 is the player. When the player attacked, walker, attacker and current are 0
                // and the defender is 1, and otherwise they are reversed.
                walkerIndex = (isPlayerAttack ? "0" : "1");
                attackIndex = (isPlayerAttack ? "0" : "1");
                defenceIndex = (isPlayerAttack ? "1" : "0");
                currentIndex = (isPlayerAttack ? "0" : "1");
                isPlayerMove = Boolean.parseBoolean(match.group(2));
                playerMove = (isPlayerMove ? "true" : "false");
                totalGames = match.group(12);
                trump = match.group(9);
                tableBottomCards = match.group(5);
                tableTopCards = match.group(6);
                deckMain = match.group(7);
                heapMain = match.group(8);
                playerWins = match.group(10);
                playerLosses = match.group(11);
                playerDraws = match.group(13);
                // Scores come from old tallies at 5 per win minus 1 per loss. For wins 4 and
                // losses 2 the player gets 18 and the computer, with the tallies mirrored, gets
                // 2*5-4 = 6. The computer's draws copy the player's draws.
                playerScore = String.valueOf((Integer.parseInt(playerWins) * 5) - Integer.parseInt(playerLosses));
                playerCards = match.group(3);
                computerDraws = match.group(13);
                computerScore = String.valueOf((Integer.parseInt(playerLosses) * 5) - Integer.parseInt(playerWins));
                computerCards = match.group(4);
                // Конвертация данных...
                if (isCampaign) {
                    gameType = match.group(16);
                    playerTitles = match.group(15);
                    // At least four comma-separated title counts are needed, or pos[3] throws. For
                    // example "1,0,2,0" adds 3 * SCORE_TITLE to the player score.
                    String[] pos = playerTitles.split(",");
                    playerScore = String.valueOf(Integer.parseInt(playerScore) + calcOldScoreCampaign(pos[0]) + calcOldScoreCampaign(pos[1]) + calcOldScoreCampaign(pos[2]) + calcOldScoreCampaign(pos[3]));
                    // New fields get fixed defaults: loserIndex -1, throwMode false, numberTurn 0
                    // and a last gamer field of -1. The player gamer takes id 2 and the computer
                    // takes id 5 with wins and losses swapped. The titles are written as
                    // "[titles,[]]".
                    result = String.format("gameType:[%s]; walkerIndex:[%s]; attackIndex:[%s]; defenceIndex:[%s]; currentIndex:[%s]; loserIndex:[%s]; throwMode:[%s]; playerMoveEnabled:[%s]; totalGames:[%s]; numberTurn:[%s]; trump:[%s]; tableBottomCards:[%s]; tableTopCards:[%s]; deckMain:[%s]; heapMain:[%s]; gamer[2,true,%s,%s,%s,%s,-1]:[%s]; gamer[5,false,%s,%s,%s,%s,-1]:[%s]; playerTitles:[%s,[]];", gameType, walkerIndex, attackIndex, defenceIndex, currentIndex, loserIndex, throwMode, playerMove, totalGames, numberTurn, trump, tableBottomCards, tableTopCards, deckMain, heapMain, playerWins, playerLosses, playerDraws, playerScore, playerCards, playerLosses, playerWins, computerDraws, computerScore, computerCards, playerTitles);
                } else {
                    result = String.format("gameType:[%s]; walkerIndex:[%s]; attackIndex:[%s]; defenceIndex:[%s]; currentIndex:[%s]; loserIndex:[%s]; throwMode:[%s]; playerMoveEnabled:[%s]; totalGames:[%s]; numberTurn:[%s]; trump:[%s]; tableBottomCards:[%s]; tableTopCards:[%s]; deckMain:[%s]; heapMain:[%s]; gamer[2,true,%s,%s,%s,%s,-1]:[%s]; gamer[5,false,%s,%s,%s,%s,-1]:[%s];", gameType, walkerIndex, attackIndex, defenceIndex, currentIndex, loserIndex, throwMode, playerMove, totalGames, numberTurn, trump, tableBottomCards, tableTopCards, deckMain, heapMain, playerWins, playerLosses, playerDraws, playerScore, playerCards, playerLosses, playerWins, computerDraws, computerScore, computerCards);
                }
                debug.write("    convertOldVersion(), convert ok:%s", result);
            }
        }
        return result;
    }

    private String getSaveSingleInfo () {
        debug.write("getSaveSingleInfo(), формирование инфы для записи...");
        // Scalar values are wrapped in brackets here, while the card sets' toString output is
        // written bare. The gamers' text goes last, and loadBlockGamers can read it back only if
        // it matches GAMER_PATTERN.
        return "gameType:[" + gameLogic.getGameType().toString() + "]; " +
                "walkerIndex:[" + gameLogic.getWalkerIndex() + "]; " +
                "attackIndex:[" + gameLogic.getAttackIndex() + "]; " +
                "defenceIndex:[" + gameLogic.getDefenceIndex() + "]; " +
                "currentIndex:[" + gameLogic.getCurrentIndex() + "]; " +
                "loserIndex:[" + gameLogic.getLoserIndex() + "]; " +
                "throwMode:[" + gameLogic.isThrowMode() + "]; " +
                "playerMoveEnabled:[" + gameLogic.isPlayerMoveEnabled() + "]; " +
                "totalGames:[" + gameLogic.getTotalGames() + "]; " +
                "numberTurn:[" + gameLogic.getNumberTurn() + "]; " +
                "trump:[" + gameLogic.getDeckMain().getCopyTrump().toString() + "]; " +
                "tableBottomCards:" + gameLogic.getTableBottomCards().toString() + "; " +
                "tableTopCards:" + gameLogic.getTableTopCards().toString() + "; " +
                "deckMain:" + gameLogic.getDeckMain().toString() + "; " +
                "heapMain:" + gameLogic.getHeapMain().toString() + "; " +
                gameLogic.getGamers().toString();
    }

    /**
     * Reads the manual file only. It returns 1 when the stored type name contains "PASSING", 0
     * when it does not, and -1 when there is no gameType block.
     */
    static int isGameTypePassing (boolean isCampaign) {
        final String gtKey = "gameType";
        FileHandle file;
        String gt, tx;

        file = isCampaign ? Gdx.files.local(CAMPAIGN_GAME) : Gdx.files.local(SAVED_GAME);
        if (file == null) return -1;
        tx = file.readString();
        gt = matchLoadBlock(tx, gtKey);
        if (!gt.isEmpty()) {
            gt = GameLogic.GameType.valueOf(gt).name();
            return gt.contains("PASSING") ? 1 : 0;
        }
        return -1;
    }

    private void loadBaseData (final String tx) {
        // Cards are restored by popping named cards from the heap, so every card must be in the
        // heap first. The trump goes before the other sets because its card is borrowed from the
        // heap and put back.
        gameLogic.moveAllCardsToHeap();         // вернуть все карты в колоду
        loadBlockTrump(tx, "trump");
        loadBlockCards(tx, "tableBottomCards", gameLogic.getHeapMain(), gameLogic.getTableBottomCards());
        loadBlockCards(tx, "tableTopCards", gameLogic.getHeapMain(), gameLogic.getTableTopCards());
        loadBlockCards(tx, "deckMain", gameLogic.getHeapMain(), gameLogic.getDeckMain());
        loadBlockGamers(tx, gameLogic.getHeapMain());
        // A missing integer block arrives as Integer.MIN_VALUE, and a missing boolean block
        // arrives as false.
        gameLogic.setWalkerIndex(loadBlockInt(tx, "walkerIndex"));
        gameLogic.setAttackIndex(loadBlockInt(tx, "attackIndex"));
        gameLogic.setDefenceIndex(loadBlockInt(tx, "defenceIndex"));
        gameLogic.setCurrentIndex(loadBlockInt(tx, "currentIndex"));
        gameLogic.setThrowMode(loadBlockBoolean(tx, "throwMode"));
        gameLogic.setLoserIndex(loadBlockInt(tx, "loserIndex"));
        gameLogic.setTotalGames(loadBlockInt(tx, "totalGames"));
        gameLogic.setNumberTurn(loadBlockInt(tx, "numberTurn"));
        gameLogic.setPlayerMoveEnabled(loadBlockBoolean(tx, "playerMoveEnabled"));
    }

    private boolean loadBlockBoolean (final String tx, final String nameBlock) {
        String data = matchLoadBlock(tx, nameBlock);
        if (!data.isEmpty()) {
            return Boolean.parseBoolean(data);
        } else return false;
    }

    /**
     * Entries are "code:value". Each card is popped by code from src, given the value and pushed
     * to dest, so "C3:1,D7:0" pushes C3 with value 1 and then D7 with value 0, in text order. It
     * returns false when the block is missing or empty.
     */
    private boolean loadBlockCards (final String tx, final String nameBlock, BaseCardsSet src, BaseCardsSet dest) {
        // (nameBlock:[)(C3:1,HA:0,D5:0,H7:0,C7:0,H3:0,D4:0,S8:0,HQ:0,D6:0,H2:0,D9:0,SQ:0,CK:0,S6:0,C4:0,H5:0,HK:0,S7:0,C2:0,C5:0,H4:0,CJ:0,C6:0,SA:0,C10:0,CQ:0,D8:0,SK:0,DA:0,DK:0,H8:0,HJ:0,HA:0,D10:0,H6:0,D2:0,S5:0,H9:0,S9:0,S3:0,S2:0,C8:0,CA:0,SJ:0,D7:1,C9:0,DQ:0,DJ:0,S10:0,D3:0,H10:0,SK:0)(\])
        String data = matchLoadBlock(tx, nameBlock);
        if (!data.isEmpty()) {
            Card card;
            String[] buf, res = data.split(",");
            for (String r : res) {
                buf = r.split(":");
                card = src.pop(buf[0]);
                card.setValue(Integer.parseInt(buf[1]));
                dest.push(card);
            }
            return true;
        } else return false;
    }

    /**
     * Each match appends a new gamer through addPlayer or addComputer, and peekLast then fills in
     * that gamer's counters and cards. It returns true if at least one gamer was read.
     */
    private boolean loadBlockGamers (final String tx, BaseCardsSet src) {
        // (gamer\[)(\d*?)(,)(.*?)(,)(\d*?)(,)(\d*?)(,)(\d*?)(,)([+-]?\d*?)(,)([+-]?\d*?)(\]:\[)(.*?)(\]\;)
        Pattern pattern = Pattern.compile(GAMER_PATTERN);
        Matcher m = pattern.matcher(tx);
        String sid, splayer, swins, slosses, sdraws, scountScore, snumTurns, data;
        int id = -1, count = 0;
        while (m.find()) {
            sid = m.group(1);
            splayer = m.group(2);
            swins = m.group(3);
            slosses = m.group(4);
            sdraws = m.group(5);
            scountScore = m.group(6);
            snumTurns = m.group(7);
            data = m.group(8);

            // An empty id keeps the previous gamer's id. For the first gamer it stays -1, which
            // fails the range check.
            if (!sid.isEmpty()) {
                id = Integer.parseInt(sid);
            }
            // An id outside 1..6 stops the loop at once and returns false. Gamers added before it
            // stay added.
            if ((id < 1) || (id > 6)) return false;

            if (Boolean.parseBoolean(splayer)) {
                gameLogic.addPlayer(id);
            } else {
                gameLogic.addComputer(id);
            }

            gameLogic.getGamers().peekLast().setWins(Integer.parseInt(swins));
            gameLogic.getGamers().peekLast().setLosses(Integer.parseInt(slosses));
            gameLogic.getGamers().peekLast().setDraws(Integer.parseInt(sdraws));
            gameLogic.getGamers().peekLast().setScore(Integer.parseInt(scountScore));
            gameLogic.getGamers().peekLast().setNumTurnOutgoing(Integer.parseInt(snumTurns));

            if (!data.isEmpty()) {
                Card card;
                String[] buf, res = data.split(",");
                for (String r : res) {
                    buf = r.split(":");
                    card = src.pop(buf[0]);
                    card.setValue(Integer.parseInt(buf[1]));
                    gameLogic.getGamers().peekLast().getCards().push(card);
                }
            }
            count++;
        }
        return (count != 0);
    }

    /**
     * Integer.MIN_VALUE marks a missing or empty block. A non-numeric value throws
     * NumberFormatException.
     */
    private int loadBlockInt (final String tx, final String nameBlock) {
        String data = matchLoadBlock(tx, nameBlock);
        if (!data.isEmpty()) {
            return Integer.parseInt(data);
        } else return Integer.MIN_VALUE;
    }

    /**
     * Only the card code before the colon is used. The card goes into the deck, setTrump() is
     * called while the card is there, and the card returns to the heap so the deckMain block can
     * later place it in its saved position.
     */
    private void loadBlockTrump (final String tx, final String nameBlock) {
        // (nameBlock:[)(D5:0)(\])
        String data = matchLoadBlock(tx, nameBlock);
        if (!data.isEmpty()) {
            String[] buf = data.split(":");
            Card card = gameLogic.getHeapMain().pop(buf[0]);
            gameLogic.getDeckMain().push(card);
            gameLogic.getDeckMain().setTrump();
            card = gameLogic.getDeckMain().pop(card);
            gameLogic.getHeapMain().push(card);
        }
    }

    /**
     * The lazy group stops at the first "]" after "name:[". With "trump:[D5:0];
     * deckMain:[C3:1,HA:0];" and name "deckMain" the result is "C3:1,HA:0". A nested value such as
     * "playerTitles:[x,[]]" comes back cut off at the inner "[". nameBlock is used as a regex as
     * given.
     */
    private static String matchLoadBlock (final String tx, final String nameBlock) {
        // Блок будет выглядеть так: "(nameBlock:[)(C3:1,HA:0,D5:0,H7:0,C7:0,H3:0,D4:0,S8:0,HQ:0,D6:0,H2:0,D9:0,SQ:0,CK:0,S6:0,C4:0,H5:0,HK:0,S7:0,C2:0,C5:0,H4:0,CJ:0,C6:0,SA:0,C10:0,CQ:0,D8:0,SK:0,DA:0,DK:0,H8:0,HJ:0,HA:0,D10:0,H6:0,D2:0,S5:0,H9:0,S9:0,S3:0,S2:0,C8:0,CA:0,SJ:0,D7:1,C9:0,DQ:0,DJ:0,S10:0,D3:0,H10:0,SK:0)(\])"
        String result = "", pattern = nameBlock + ":\\[(.*?)\\]";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(tx);
        if (matcher.find()) {
            result = matcher.group(1);
            // An absent block and an empty block both yield "", and callers treat "" as "not
            // stored".
            if (!result.isEmpty()) {
                return result;
            }
        }
        return "";
    }

    /**
     * Delete errors are logged and not thrown, so a save that calls this still reports success.
     */
    void deleteAutoCampaign () {
        try {
            Gdx.files.local(CAMPAIGN_AUTO).delete();
        } catch (Exception ex) {
            debug.write("deleteAutoCampaign(), Exception:%s", ex.toString());
        }
    }

    void deleteAutoSave () {
        try {
            Gdx.files.local(SAVED_AUTO).delete();
        } catch (Exception ex) {
            debug.write("deleteAutoSave(), Exception:%s", ex.toString());
        }
    }

    /**
     * Only CONTINUE and CONTINUECAMPAIGN select a file, and autosaves are never counted here.
     * Every other type returns 0. The count is taken after converting old text, so old saves count
     * their two rebuilt gamers.
     */
    int getCountGamers (GameLogic.GameType gt) {
        final FileHandle file = (gt == GameLogic.GameType.CONTINUE) ?
                Gdx.files.local(SAVED_GAME) : (gt == GameLogic.GameType.CONTINUECAMPAIGN) ?
                Gdx.files.local(CAMPAIGN_GAME) : null;
        int count = 0;

        if (file == null) return 0;
        String tx = convertOldVersion(file.readString(), gt == GameLogic.GameType.CONTINUECAMPAIGN);
        Pattern pattern = Pattern.compile(GAMER_PATTERN);
        Matcher matcher = pattern.matcher(tx);
        while (matcher.find()) count++;
        return count;
    }

    void loadCampaign (boolean isAutoSave) {
        final FileHandle file = isAutoSave ? Gdx.files.local(CAMPAIGN_AUTO) : Gdx.files.local(CAMPAIGN_GAME);
        final String tx = convertOldVersion(file.readString(), true);
        loadBaseData(tx);
        // Titles are read from the same text after the base data, and they take any cards from the
        // heap that now holds only the cards not placed elsewhere.
        gameLogic.getMainPlayer().getPlayerTitles().loadBlockTitles(tx, gameLogic.getHeapMain());
    }

    /**
     * Each of the four continue types selects its file, and any other type leaves file null and
     * returns null. The raw text is read without conversion, so old files fall back to rankNames,
     * where 9 characters mean CARDS36 and any other length means CARDS52.
     */
    GameLogic.GameType loadGameType (final GameLogic.GameType gt) {
        final String gtKey = "gameType";
        final String gnKey = "rankNames";
        FileHandle file = null;
        String tx, gameType, gameNames;

        debug.write("loadGameType(), gt:%s", gt.toString());
        switch (gt) {
            case CONTINUE:
                file = Gdx.files.local(SAVED_GAME);
                break;
            case CONTINUE_AUTO:
                file = Gdx.files.local(SAVED_AUTO);
                break;
            case CONTINUECAMPAIGN:
                file = Gdx.files.local(CAMPAIGN_GAME);
                break;
            case CONTINUECAMPAIGN_AUTO:
                file = Gdx.files.local(CAMPAIGN_AUTO);
                break;
        }
        debug.write("    loadGameType(), file:%s", file == null ? "null" : "not null");
        if (file == null) return null;

        tx = file.readString();
        debug.write("    loadGameType(), txt:%s", tx);
        gameType = matchLoadBlock(tx, gtKey);
        gameNames = matchLoadBlock(tx, gnKey);
        if (!gameType.isEmpty()) {
            return GameLogic.GameType.valueOf(gameType);
        } else if (!gameNames.isEmpty()) {
            // меняем в старой версии компактный режим на режим "обычный"
            return (gameNames.length() == 9) ? GameLogic.GameType.CARDS36 : GameLogic.GameType.CARDS52;
        }
        return null;
    }

    /**
     * The autosave is used when isAutoSave is true, and the file must exist, since it is read
     * unchecked.
     */
    void loadSingle (boolean isAutoSave) {
        final FileHandle file = isAutoSave ? Gdx.files.local(SAVED_AUTO) : Gdx.files.local(SAVED_GAME);
        final String tx = convertOldVersion(file.readString(), false);
        loadBaseData(tx);
    }

    boolean saveCampaign (boolean isAutoSave) {
        debug.write("saveCampaign(), сохранение кампании в файл (campaign)..., auto:%s", isAutoSave);

        // The titles text is appended after the single-game blocks, and that is where loadCampaign
        // looks for it.
        FileHandle file = isAutoSave ? Gdx.files.local(CAMPAIGN_AUTO) : Gdx.files.local(CAMPAIGN_GAME);
        final String tx = getSaveSingleInfo() + gameLogic.getMainPlayer().getPlayerTitles().toString();

        // The file is overwritten, not appended to. A failed write returns false and leaves any
        // autosave in place.
        try { file.writeString(tx, false); } catch (Exception ex) {
            debug.write("saveCampaign(), auto:%s, Exception:%s", isAutoSave, ex.toString());
            return false;
        }

        if (!isAutoSave) deleteAutoCampaign();    // удаляем автосейв, если сохранились обычно
        return true;
    }

    boolean saveSingle (boolean isAutoSave) {
        debug.write("saveSingle(), сохранение данных в файл (single)..., auto:%s", isAutoSave);

        // Uses the same block layout as campaigns but without titles, and replaces the whole file.
        FileHandle file = isAutoSave ? Gdx.files.local(SAVED_AUTO) : Gdx.files.local(SAVED_GAME);
        final String tx = getSaveSingleInfo();

        try { file.writeString(tx, false); } catch (Exception ex) {
            debug.write("saveSingle(), auto:%s, Exception:%s", isAutoSave, ex.toString());
            return false;
        }

        // Removing the autosave after a manual save means checkSavedGameAuto no longer reports the
        // older automatic copy.
        if (!isAutoSave) deleteAutoSave();    // удаляем автосейв, если сохранились обычно
        return true;
    }

}
