// Stand-in for the SwitchMultiButton view library (lib.kingja.switchbutton), which no registry
// serves: written from this app's calls. A row of tabs, one of them selected; the texts come from
// the layout's android:entries (a string array). Choosing a tab, by touch or setSelectedTab,
// marks it and reports its position and text to the listener.
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitchMultiButton extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int SELECTED_COLOR = Color.rgb(0xFF, 0x79, 0x00);

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private OnSwitchListener onSwitchListener;
    /**
     * Starts at -1 with no tab marked in this stub, whereas the library's view starts with tab 0
     * selected.
     */
    private int selectedTab = -1;

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Tab texts come only from android:entries here, while the library takes them from its own
        // tab attribute or a setter.
        int entries = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
        if (entries != 0) {
            for (CharSequence text : context.getResources().getTextArray(entries)) {
                addTab(text);
            }
        }
    }

    private void addTab(CharSequence text) {
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedTab(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        paintTab(tab, false);
    }

    private void paintTab(TextView tab, boolean selected) {
        tab.setBackgroundColor(selected ? SELECTED_COLOR : Color.WHITE);
        tab.setTextColor(selected ? Color.WHITE : SELECTED_COLOR);
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }

    public SwitchMultiButton setSelectedTab(int position) {
        selectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            paintTab((TextView) getChildAt(i), i == position);
        }
        if (onSwitchListener != null) {
            String text = position >= 0 && position < getChildCount()
                    ? ((TextView) getChildAt(position)).getText().toString() : null;
            onSwitchListener.onSwitch(position, text);
        }
        return this;
    }

    public int getSelectedTab() {
        return selectedTab;
    }
}
