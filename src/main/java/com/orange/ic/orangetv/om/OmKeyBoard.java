/*
 * A custom on-screen keypad view with twelve key buttons plus delete and enter. The ten digits and
 * two blank keys are laid out in a random order, and pressed keys go to whatever InputConnection
 * the host supplies. The constructor chain calls setupViews, which builds the digit list, shuffles
 * it, and gives each button its label and its keyLabels entry from the same shuffled position.
 * onClick reads keyLabels and writes to inputConnection, so key presses do nothing until
 * setInputConnection has been called.
 */
package com.orange.ic.orangetv.om;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.orange.ic.orangetv.R;

import java.util.ArrayList;
import java.util.Random;

public class OmKeyBoard extends LinearLayout implements View.OnClickListener {
    /**
     * Maps a key button's view id to the text it commits. Blank keys map to "" and the enter key
     * maps to a newline. The delete key has no entry because onClick handles it before any lookup.
     */
    private SparseArray<String> keyLabels = new SparseArray<>();
    private InputConnection inputConnection;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button10;
    private Button button11;
    private Button button12;
    private Button deleteButton;
    private Button enterButton;

    public OmKeyBoard(Context context) {
        this(context, null);
    }

    public OmKeyBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so setupViews runs exactly once whichever constructor
     * the inflater or caller uses.
     */
    public OmKeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupViews(context, attrs);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the keypad layout becomes this view's children and the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.keyboard_om, this, true);

        this.button1 = (Button) this.findViewById(R.id.button_1);
        this.button1.setOnClickListener(this);
        this.button2 = (Button) this.findViewById(R.id.button_2);
        this.button2.setOnClickListener(this);
        this.button3 = (Button) this.findViewById(R.id.button_3);
        this.button3.setOnClickListener(this);
        this.button4 = (Button) this.findViewById(R.id.button_4);
        this.button4.setOnClickListener(this);
        this.button5 = (Button) this.findViewById(R.id.button_5);
        this.button5.setOnClickListener(this);
        this.button6 = (Button) this.findViewById(R.id.button_6);
        this.button6.setOnClickListener(this);
        this.button7 = (Button) this.findViewById(R.id.button_7);
        this.button7.setOnClickListener(this);
        this.button8 = (Button) this.findViewById(R.id.button_8);
        this.button8.setOnClickListener(this);
        this.button9 = (Button) this.findViewById(R.id.button_9);
        this.button9.setOnClickListener(this);
        this.button10 = (Button) this.findViewById(R.id.button_10);
        this.button10.setOnClickListener(this);
        this.button11 = (Button) this.findViewById(R.id.button_11);
        this.button11.setOnClickListener(this);
        this.button12 = (Button) this.findViewById(R.id.button_12);
        this.button12.setOnClickListener(this);
        this.deleteButton = (Button) this.findViewById(R.id.button_delete);
        this.deleteButton.setOnClickListener(this);
        this.enterButton = (Button) this.findViewById(R.id.button_enter);
        this.enterButton.setOnClickListener(this);


        // Ten digits 0 through 9 plus two null entries give twelve items, one per key button; each
        // null becomes a blank key.
        ArrayList<Integer> lList = new ArrayList<Integer>();
        Random lGenerator = new Random();
        lGenerator.setSeed(System.currentTimeMillis());
        for (int i = 0; i < 10; i++) {
            lList.add(i);
        }
        lList.add(null);
        lList.add(null);

        // shuffle empties lList while building listFinal, so listFinal is the only list that still
        // holds the twelve items.
        ArrayList<Integer> listFinal = shuffle(lList);

        //Get the values of buttons
        this.keyLabels.put(this.button1.getId(), listFinal.get(0) == null ? "" : listFinal.get(0).toString());
        // Each key uses the item at its own index in listFinal for both its stored value and its
        // visible text. A null item becomes "", so the key shows nothing and onClick ignores it.
        this.button1.setText(listFinal.get(0) == null ? "" : listFinal.get(0).toString());
        this.keyLabels.put(this.button2.getId(), listFinal.get(1) == null ? "" : listFinal.get(1).toString());
        this.button2.setText(listFinal.get(1) == null ? "" : listFinal.get(1).toString());
        this.keyLabels.put(this.button3.getId(), listFinal.get(2) == null ? "" : listFinal.get(2).toString());
        this.button3.setText(listFinal.get(2) == null ? "" : listFinal.get(2).toString());
        this.keyLabels.put(this.button4.getId(), listFinal.get(3) == null ? "" : listFinal.get(3).toString());
        this.button4.setText(listFinal.get(3) == null ? "" : listFinal.get(3).toString());
        this.keyLabels.put(this.button5.getId(), listFinal.get(4) == null ? "" : listFinal.get(4).toString());
        this.button5.setText(listFinal.get(4) == null ? "" : listFinal.get(4).toString());
        this.keyLabels.put(this.button6.getId(), listFinal.get(5) == null ? "" : listFinal.get(5).toString());
        this.button6.setText(listFinal.get(5) == null ? "" : listFinal.get(5).toString());
        this.keyLabels.put(this.button7.getId(), listFinal.get(6) == null ? "" : listFinal.get(6).toString());
        this.button7.setText(listFinal.get(6) == null ? "" : listFinal.get(6).toString());
        this.keyLabels.put(this.button8.getId(), listFinal.get(7) == null ? "" : listFinal.get(7).toString());
        this.button8.setText(listFinal.get(7) == null ? "" : listFinal.get(7).toString());
        this.keyLabels.put(this.button9.getId(), listFinal.get(8) == null ? "" : listFinal.get(8).toString());
        this.button9.setText(listFinal.get(8) == null ? "" : listFinal.get(8).toString());
        this.keyLabels.put(this.button10.getId(), listFinal.get(9) == null ? "" : listFinal.get(9).toString());
        this.button10.setText(listFinal.get(9) == null ? "" : listFinal.get(9).toString());
        this.keyLabels.put(this.button11.getId(), listFinal.get(10) == null ? "" : listFinal.get(10).toString());
        this.button11.setText(listFinal.get(10) == null ? "" : listFinal.get(10).toString());
        this.keyLabels.put(this.button12.getId(), listFinal.get(11) == null ? "" : listFinal.get(11).toString());
        this.button12.setText(listFinal.get(11) == null ? "" : listFinal.get(11).toString());
        // Enter gets a newline as its committed value but no label, so its text stays as the
        // layout defines it.
        this.keyLabels.put(R.id.button_enter, "\n");

    }

    /**
     * Builds the result by drawing a random index in [0, size) with Math.random, appending that
     * element, and removing it from the source until the source is empty. For example, with 12
     * items a draw of 0.5 picks index 6, and the next draw uses range 11. The element is passed to
     * remove, so the Object overload drops the first equal entry; for the two nulls that gives the
     * same remaining contents either way.
     */
    public ArrayList<Integer> shuffle(ArrayList<Integer> list) {
        ArrayList<Integer> newList = new ArrayList<>();
        while (list.size() != 0) {
            int range = list.size();
            int random = (int) (range * Math.random());
            newList.add(list.get(random));
            list.remove(list.get(random));
        }
        return newList;
    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored until a connection has been set.
        if (inputConnection == null) {
            return;
        }

        if (v.getId() == R.id.button_delete) {
            // getSelectedText(0) returns empty when nothing is selected.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                // no selection, so delete previous character
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                // delete the selection
                inputConnection.commitText("", 1);
            }
        } else {
            // Blank keys stop at the empty-value check. For other keys, the newCursorPosition of 1
            // in commitText puts the cursor just after the inserted digit or newline.
            String value = keyLabels.get(v.getId());
            if (value.equalsIgnoreCase(""))
                return;
            inputConnection.commitText(value, 1);
        }
    }

    /***
     * Set the input connection where the key characters will be send.
     *
     * @param inputConnection
     */
    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }


}
