/*
 * Navigates a list of mini bar items by id: getBeanPosById finds an item's index, and the after
 * and before methods step one place from it, optionally wrapping at the ends. A null or empty list
 * or an unknown id yields -2 or null instead of an exception. The setter stores the caller's list
 * itself, so later changes to it show up here.
 */
package com.orange.ic.orangetv.datamodel;

import android.text.TextUtils;

import java.util.List;

public class MiniBarFeedModel {

    List<MiniBarContentModel> mRssMessages;


    /**
     * Returns the index of the first item whose non-empty id equals id, or -2 when the list is
     * null or nothing matches; items with null or empty ids are skipped.
     */
    public int getBeanPosById(String id) {

        if (mRssMessages == null) {
            return -2;
        }
        for (MiniBarContentModel mBean : mRssMessages) {
            if (!TextUtils.isEmpty(mBean.getId())) {
                if (mBean.getId().equals(id)) {

                    return mRssMessages.indexOf(mBean);
                }
            }
        }
        return -2; //-2 -> bean not found

    }

    public MiniBarContentModel getMiniBarBeanAfter(String id,boolean loop) {

        if (mRssMessages != null && mRssMessages.size() > 0) {

            int index = getBeanPosById(id);


            int offset=1;  // 1 -> next bean, 0 -> wrapped to the first bean


            int indexSize=mRssMessages.size();
            // Jumps to item 0 when looping past the last item, or whenever the id was not found
            // (-2); e.g. size 3, index 2: loop true gives item 0, loop false gives 3, out of
            // range, so null.
            if(loop && index+1==indexSize || index<-1) {
                index=0;
                offset=0;
            }

            if (index+offset  >-1 && index+offset < indexSize) {
                return mRssMessages.get((index+offset));


            }
        }
        return null;
    }



    public MiniBarContentModel getMiniBarBeanBefore(String id,boolean loop) {

        if (mRssMessages != null && mRssMessages.size() > 0) {

            int index = getBeanPosById(id);

            int offset=1;  // 1 -> previous bean, 0 -> wrapped to the last bean

            // Mirrors the forward rule: at the first item with loop, or for an unknown id, it
            // returns the last item; e.g. index 0 with loop false gives -1, so null.
            if (loop && index-1==-1 || index<-1) {
                index=  mRssMessages.size()-1;
                offset=0;
            }

            int indexSize=mRssMessages.size();
            if (index-offset  >-1 && index-offset < indexSize) {
                return mRssMessages.get((index-offset));
            }
        }
        return null;
    }
    public MiniBarContentModel getMiniBarBeanById(String id) {
        return getMiniBarBeanByPos(getBeanPosById(id));
    }

    public MiniBarContentModel getMiniBarBeanByPos( int position) {
        if (mRssMessages != null && position >= 0 && mRssMessages.size() > position) {
            return mRssMessages.get(position);
        }
        return null;
    }



    public List<MiniBarContentModel> getmMiniBarMessages() {
        return mRssMessages;
    }

    public void setmMiniBarMessages(List<MiniBarContentModel> miniBarMessages) {
        this.mRssMessages = miniBarMessages;
    }


}
