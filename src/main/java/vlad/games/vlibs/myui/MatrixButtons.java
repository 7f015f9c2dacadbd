/*
 * Lays out a fixed number of image buttons in a grid inside a scroll pane and tracks which one was
 * picked. Each button sits in its own Stack, and a single selection image is moved into the chosen
 * stack so it draws over that button. The cfSelect callback runs after every click. Callers style
 * or fill the buttons by passing a Runnable to foreach and reading getCurrentBtn inside it.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MatrixButtons {
    private final Runnable cfSelect;
    private Table tblPane;
    private int curBtn;

    private Image imgSelect;
    private final Skin skin;
    private final int size;
    private final String selectStyleName;
    private final String btnStyleName;
    private final int rows;
    private final int cols;
    private final float fPad;
    private ScrollPane scrollPane;
    private int selectedIndex;

    private ImageButton[] btns;

    private Stack[] stacks;

    private static final String TAG = "__DEBUG__ MatrixButtons";

    public MatrixButtons(Skin skin, String selectStyleName, String btnStyleName, int size, int cntRows, int cntCols, float fPad, Runnable cfSelect) {
        this.skin = skin;
        this.selectStyleName = selectStyleName;
        this.btnStyleName = btnStyleName;
        this.cfSelect = cfSelect;
        this.size = size;
        this.fPad = fPad;
        // A column count below 1 derives the columns from the rows, and a row count below 1
        // derives the rows from the columns; e.g. size 10 with 3 rows gives ceil(10/3) = 4
        // columns.
        if (cntCols < 1){
            rows = cntRows;
            cols = (int) Math.ceil((float) size / rows);
        } else if (cntRows < 1) {
            cols = cntCols;
            rows = (int) Math.ceil((float) size / cols);
        } else {
            rows = cntRows;
            cols = cntCols;
        }
        // -1 means nothing selected yet and no foreach in progress.
        this.selectedIndex = -1;
        curBtn = -1;

        createBtn();
        createListeners();
    }

    private void createBtn() {
        tblPane = new Table();
        scrollPane = new ScrollPane(tblPane, skin);

        // create image selection
        imgSelect = new Image(skin, selectStyleName);
        imgSelect.setName("imgSelect");

        stacks = new Stack[size];
        // create object img button
        btns = new ImageButton[size];
        int counter = 0;
        for (int i = 0; i < size; i++) {
            counter++;
            btns[i] = new ImageButton(skin, btnStyleName);

            stacks[i] = new Stack();
            stacks[i].addActor(btns[i]);

            tblPane.add(stacks[i]).pad(fPad);

            // Starts a new table row after every cols buttons, so the last row may be shorter: 10
            // buttons in 4 columns give rows of 4, 4 and 2.
            if (counter == cols) {
                tblPane.row();
                counter = 0;
            }
        }
    }

    private void createListeners() {
        for (int i = 0; i < size; i++) {
            final int index = i;
            btns[i].addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    selectedIndex = index;

                    // Adding imgSelect to another stack detaches it from the previous one, so only
                    // one button shows it, drawn above the button as that stack's last child.
                    stacks[index].addActor(imgSelect);
                    // callback for other
                    cfSelect.run();
                }
            });
        }
    }

    /**
     * Sets curBtn to each index in order before running action, so getCurrentBtn and
     * getCurrentIndexBtn are valid only inside it; afterwards curBtn stays at the last index.
     */
    public void foreach(Runnable action){
        for (int i = 0; i < size; i++) {
            curBtn = i;
            action.run();
        }
    }

    /**
     * Throws if called before any foreach, while curBtn is still -1.
     */
    public ImageButton getCurrentBtn(){
        return this.btns[curBtn];
    }

    public int getCurrentIndexBtn(){
        return this.curBtn;
    }

    public Table getTable(){
        return this.tblPane;
    }

    public ScrollPane getScrollPane(){
        return this.scrollPane;
    }

    /**
     * Scrolls only horizontally, to the selection image's x within the table; this is meaningful
     * only after a button has been selected and laid out.
     */
    public void scrollToSelected(){
        final Vector2 vec = getSelectPosition();
        scrollPane.scrollTo(vec.x, 0f, vec.x, 0f);
    }

    public void scrollToBegin(){
        scrollPane.setScrollX(0f);
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    /**
     * Converts the selection image's origin into table coordinates, which are the pane's scroll
     * coordinates.
     */
    public Vector2 getSelectPosition(){
        return imgSelect.localToActorCoordinates(tblPane, new Vector2(0f, 0f));
    }

    public void setSelectedIndex(int index){
        // Out-of-range indexes fall back to 0; unlike a click, this does not run cfSelect.
        if (index < 0 || index >= btns.length)
            index = 0;

        selectedIndex = index;

        stacks[index].addActor(imgSelect);
    }
}
