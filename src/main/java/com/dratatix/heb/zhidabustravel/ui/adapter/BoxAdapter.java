/*
 * Shows a RecyclerView of one-line history entries whose kind is fixed at construction. The type
 * number picks what each row shows: 1 shows the station name, and 2 or any other value shows the
 * keyword. Tapping a row's title passes its entry to the BoxClickCallback set by setClick, if any.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.db.DBHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBStationHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class BoxAdapter extends RecyclerView.Adapter<BoxAdapter.BoxClassHolder> {

    private Context context;
    private List<DBBaseMode> historyList;
    private BoxClickCallback clickCallback;
    private int mType;

    public BoxAdapter(Context context, int type) {
        this.historyList = new ArrayList<>();
        this.context = context;
        mType = type;
    }

    /**
     * Replaces the contents with a copy of data and redraws; data must not be null, since addAll
     * throws on null.
     */
    public void setDatas(List<? extends DBBaseMode> data) {
        historyList.clear();
        historyList.addAll(data);
        notifyDataSetChanged();
    }

    public void setClick(BoxClickCallback click) {
        clickCallback = click;
    }

    @Override
    public BoxClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.box_item, parent, false);
        return new BoxClassHolder(view);
    }

    @Override
    public void onBindViewHolder(BoxClassHolder holder, int position) {
        final DBBaseMode data;
        // The casts throw ClassCastException when an entry is not of the class tied to mType, so
        // the constructor's type must match what setDatas receives; with type 1 every entry must
        // be a DBStationHistoryModel.
        if (mType == 1) {
            data = (DBStationHistoryModel) historyList.get(position);
            holder.title.setText(data.getStationName());
        } else if (mType == 2) {
            data = (DBLineHistoryModel) historyList.get(position);
            holder.title.setText(data.getKeyword());
        } else {
            data = (DBHistoryModel) historyList.get(position);
            holder.title.setText(data.getKeyword());
        }
        // Only the title view gets the listener, and the listener captures this bind's entry.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.clickItem(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    class BoxClassHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public BoxClassHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
