/*
 * Lists saved locations in a ListView, with three fixed rows at the top. Row 0 opens the first
 * section with a header, row 1 continues that section without one, row 2 opens the second section,
 * and every later row has no header. Each row shows a name and an address, or a placeholder when
 * the address is null. Taps and long presses on a row's lower part go to the DownItemClick
 * listener with the row position. Text sizes come from LocationActivity.ME, so that activity
 * instance must exist before the list is drawn.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.LocationBean;
import com.dratatix.heb.zhidabustravel.ui.activity.LocationActivity;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
    /**
     * Optional; while it is null, taps and long presses do nothing.
     */
    private DownItemClick downItemClick;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list, held by reference. getCount calls size on it directly, so it must not be
     * null.
     */
    private List<LocationBean> locationBeanList = null;

    public LocationAdapter(Context mContext, List<LocationBean> locationBeanList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.locationBeanList = locationBeanList;
    }

    public void setDownItemClick(
            DownItemClick downItemClick) {
        this.downItemClick = downItemClick;
    }

    @Override
    public int getCount() {
        return locationBeanList.size();
    }

    @Override
    public LocationBean getItem(int position) {
        return locationBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new item view is always inflated
        if (null == holder) {
            holder = new ViewHolder();
            // Inflated with a null root, so no parent is supplied when the layout's root
            // attributes are read.
            convertView = mInflater.inflate(
                    R.layout.item_locations, null);
            holder.upLayout = (LinearLayout) convertView
                    .findViewById(R.id.lL_itemUpLayout);
            holder.downLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_LocationDown);
            holder.mTvType = (TextView) convertView.findViewById(R.id.tv_PointType);
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.mItemDown = convertView.findViewById(R.id.vItemDown);
            holder.mLine = convertView.findViewById(R.id.vItemLine);
            // Base sizes 14 for the name and 12 for the address are passed along with the stored
            // text-size setting; the scaling itself is done in ChangeTxtSizeUtil.
            ChangeTxtSizeUtil.textviewChange(LocationActivity.ME.prefs.sysTxtSize().get(), holder.tv_name, 14);
            ChangeTxtSizeUtil.textviewChange(LocationActivity.ME.prefs.sysTxtSize().get(), holder.tv_address, 12);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets all three of header, line and mItemDown, so a row's look depends only
        // on its position. For example, position 1 hides the header and line and shows mItemDown.
        if (position == 0 || position == 1 || position == 2) {
            if (position == 0) {
                holder.upLayout.setVisibility(View.VISIBLE);
                holder.mLine.setVisibility(View.VISIBLE);
                holder.mItemDown.setVisibility(View.GONE);
                holder.mTvType.setText("家和公司");
                holder.mIvIcon.setImageResource(R.drawable.point_home);
            } else if (position == 1) {
                holder.upLayout.setVisibility(View.GONE);
                holder.mLine.setVisibility(View.GONE);
                holder.mItemDown.setVisibility(View.VISIBLE);
                holder.mIvIcon.setImageResource(R.drawable.point_com);
            } else {
                holder.upLayout.setVisibility(View.VISIBLE);
                holder.mLine.setVisibility(View.VISIBLE);
                holder.mItemDown.setVisibility(View.GONE);
                holder.mTvType.setText("其他");
                holder.mIvIcon.setImageResource(R.drawable.point_item);
            }
        } else {
            // Rows from position 3 on show neither header, line nor mItemDown, and use the general
            // item icon.
            holder.upLayout.setVisibility(View.GONE);
            holder.mLine.setVisibility(View.GONE);
            holder.mItemDown.setVisibility(View.GONE);
            holder.mIvIcon.setImageResource(R.drawable.point_item);
        }

        // Only a null address gets the placeholder text; an empty string is shown as is.
        String address = "去设置";
        if (locationBeanList.get(position).getLocationAddress() != null)
            address = locationBeanList.get(position).getLocationAddress();
        holder.tv_name.setText(locationBeanList.get(position).getLocationName());
        holder.tv_address.setText(address);
        // Only the lower part is clickable, and the listener reports the position captured when
        // the view was built.
        holder.downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != downItemClick) {
                    downItemClick.itemClick(position);
                }
            }
        });

        holder.downLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != downItemClick) {
                    downItemClick.itemLongClick(position);
                }
                // Returning true consumes the long press, so the click does not also fire on
                // release.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Both callbacks receive the adapter position, which indexes locationBeanList directly.
     */
    public interface DownItemClick {
        void itemClick(int position);

        void itemLongClick(int position);
    }

    /**
     * Plain holder for a row's views, stored as the view's tag.
     */
    class ViewHolder {
        private ImageView mIvIcon;
        private TextView mTvType;
        private LinearLayout upLayout, downLayout;
        private TextView tv_name, tv_address;
        private View mItemDown, mLine;
    }

}
