/*
 * Shows a small popup holding one thumbnail image, placed over an anchor view at a horizontal
 * percentage of the anchor's width. The constructor inflates the layout, so setThumbnail can be
 * called right away. show either opens the popup or, once it is showing, only moves it, and
 * dismiss resets that state.
 */
package com.orange.ic.orangetv.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.orange.ic.orangetv.R;

public class ThumbnailPopup {
    protected WindowManager windowManager;
    protected PopupWindow popupWindow;


    private View popupView;
    private LayoutInflater inflater;
    private int popupWidth = 0;

    private ImageView thumbnailImage = null;



    public ThumbnailPopup(Context context) {

        popupWindow = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //les layout inflate
        inflateContent(R.layout.thumbnailpopup_view);

    }


    /**
     * Tracks whether show has opened the window, choosing between showAtLocation and update; only
     * dismiss clears it.
     */
    private boolean showing = false;

    public void dismiss() {
        showing = false;
        this.popupWindow.dismiss();
    }


    public void inflateContent(int el) {

        popupView = (ViewGroup) inflater.inflate(el, null);

        thumbnailImage=popupView.findViewById(R.id.thumbnailPopupImgView);

        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popupWindow.setContentView(popupView);


    }

    public void setThumbnail(Bitmap thumb)
    {
        thumbnailImage.setImageBitmap(thumb);

    }


    //in percent
    public void show(View anchor,int percentX, int offsetY) {
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());


        //calcul largeur et longueur du contenu
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int offsetyHeight = popupView.getMeasuredHeight();

        // The width is measured once and reused by later calls, while the height is measured every
        // time.
        if (popupWidth == 0) {
            popupWidth = popupView.getMeasuredWidth();
        }

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Centres the popup on the point percentX percent along the anchor: left 100, width 800,
        // percentX 25 and popup width 120 give 100 + 200 - 60 = 240.
        int xPos = anchorRect.left + (int) ((double) ((float) anchorRect.width() * percentX) / 100.0) - popupWidth / 2;

        // The position is clamped so the popup stays on screen, right edge first, then left.
        if((xPos+popupWidth)>screenWidth)
            xPos=screenWidth-popupWidth;

        if(xPos<0)
            xPos=0;


        // offsetY is added in pixels to the anchor's top, then clamped to the screen the same way.
        int yPos = anchorRect.top + offsetY;

        if((yPos+offsetyHeight)>screenHeight)
            yPos=screenHeight-offsetyHeight;

        if(yPos<0)
            yPos=0;


        if (!showing) {

            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

        } else {
            popupWindow.update(xPos, yPos, popupWindow.getWidth(), popupWindow.getHeight());
        }

        showing = true;

    }



}
