// Stand-in for mcxtzhang's NestFullListView (not served): looks up the views of one row.
package com.mcxtzhang.nestlistview;

import android.view.View;

public class NestFullViewHolder {

    private final View itemView;

    public NestFullViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }
}
