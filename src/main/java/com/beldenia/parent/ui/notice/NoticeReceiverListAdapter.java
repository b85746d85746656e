/*
 * Feeds the receiver list of one notice. Each row shows the receiver's name, a circular avatar
 * loaded from the receiver's head path, and a status text plus time chosen by the receiver's
 * status code. It reads the caller's list directly, so changes appear only after
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.beldenia.parent.ui.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.beldenia.parent.R;
import com.beldenia.parent.util.BitmapHelper;
import com.beldenia.parent.util.CircleBitmapDisplayer;
import com.beldenia.parent.util.DateHelper;
import com.beldenia.parent.util.UserHelper;
import com.beldenia.parent.util.Utility;

import java.util.List;

public class NoticeReceiverListAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeReceiverElement> elements;

	public NoticeReceiverListAdapter(Context context,List<NoticeReceiverElement> elements) {
		this.context = context;
		this.elements = elements;
		// Every row uses the same avatar options: RGB_565 decoding, memory cache only, stretched
		// to the view and drawn as a circle.
		this.defaultDisplayImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(false).displayer(new CircleBitmapDisplayer(true))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		this.imageLoader = BitmapHelper.getImageLoader(context,BitmapHelper.ImageLoaderType_userHead);
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return elements.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		// A row is inflated and its child lookups cached only when no recycled view is passed in.
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.listitem_taskreceiver, null);
			vh.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
			vh.txtTitle = (TextView) view.findViewById(R.id.text_title);
			vh.txtContent = (TextView) view.findViewById(R.id.text_content);
			vh.txtTime = (TextView) view.findViewById(R.id.text_time);
			vh.txtBadge = (TextView) view.findViewById(R.id.text_badge);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		NoticeReceiverElement receiver = this.elements.get(position);
		try {
			vh.txtTitle.setText(receiver.getReceiver_name());
			imageLoader.displayImage(UserHelper.getUserHeadPath(receiver.getReceiver_id(), Utility.GetApplication(context)), vh.imgIcon, defaultDisplayImageOptions);
			// Status 0 shows not received with an empty time, 1 shows received with the receive
			// time, and 2 shows viewed with the open time. Any other value matches no case and
			// leaves the content and time views untouched, which on a recycled row means they keep
			// the previous receiver's text.
			switch(receiver.getStatus()){
			case 0:
				vh.txtContent.setText("未接收");
				vh.txtTime.setText("");
				break;
			case 1:
				vh.txtContent.setText("已接收");
				vh.txtTime.setText(DateHelper.HumanDate(receiver.getReceive_time(),false, false));
				break;
			case 2:
				vh.txtContent.setText("已查看");
				vh.txtTime.setText(DateHelper.HumanDate(receiver.getOpen_time(), false,false));
				break;
			}
		} catch (Exception e) {
			// Errors while binding are printed, and the row is still returned.
			e.printStackTrace();
		}
		return view;
	}
	
	private DisplayImageOptions defaultDisplayImageOptions;
	private ImageLoader imageLoader;

	/**
	 * Holds one row's child views, found once when the row is inflated.
	 */
	public static class ViewHolder {
		ImageView imgIcon;
		TextView txtTitle;
		TextView txtContent;
		TextView txtTime;
		TextView txtBadge;
	}
}
