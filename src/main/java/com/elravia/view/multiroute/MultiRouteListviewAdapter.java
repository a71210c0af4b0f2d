/*
 * Supplies list rows for a route of steps, each row showing a step name and an icon for its move
 * type. The current step is set by name through setCurStepTextForIndex. getView draws that step's
 * row at full opacity and every other row at 0.3 alpha; when no current step is set, every row is
 * dimmed. getCurStepIndex reports the position of the current step in the data list.
 */
package com.elravia.view.multiroute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.beacon.app.v4_3p.R;

import java.util.ArrayList;

public class MultiRouteListviewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MultiRouteListviewItem> data;
	private int layout;

	private String curStep;

	public MultiRouteListviewAdapter(Context context, int layout, ArrayList<MultiRouteListviewItem> data) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.layout = layout;
	}
	
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the row's step name rather than the item object.
	 */
	public String getItem(int position) {
		return data.get(position).getCurStep();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled, but every branch below sets alpha on both views, so a reused row
		// never keeps the dimming of the row it last showed.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}

		MultiRouteListviewItem listviewItem = data.get(position);

		TextView txtvMultiCurStep = ((TextView)convertView.findViewById(R.id.txtvMultiCurStep));
		txtvMultiCurStep.setText(listviewItem.getCurStep());
		ImageView imgvMultiMoveType = ((ImageView)convertView.findViewById(R.id.imgvMultiMoveType));
		imgvMultiMoveType.setImageResource(getMoveTypeImage(listviewItem.getMoveType()));

		if (curStep != null) {
			if (!curStep.equals(listviewItem.getCurStep()))  {
				txtvMultiCurStep.setAlpha((float)0.3);
				imgvMultiMoveType.setAlpha((float)0.3);
			}
			else {
				txtvMultiCurStep.setAlpha(1);
				imgvMultiMoveType.setAlpha(1);
			}
		}
		else {
				txtvMultiCurStep.setAlpha((float)0.3);
				imgvMultiMoveType.setAlpha((float)0.3);
		}

		return convertView;
	}


	/**
	 * Any unrecognised type maps to 0, meaning no image. type must be non-null, because equals is
	 * called on it.
	 */
	private int getMoveTypeImage(String type)
	{
		int resId = 0;
		if (type.equals("MOVE_TYPE_WALK"))
			return R.drawable.walking_img;
		else if (type.equals("MOVE_TYPE_STAIR"))
			return R.drawable.stairs_img;
		else if (type.equals("MOVE_TYPE_LIFT"))
			return R.drawable.elevator_img;
		else
			return resId;
	}

	public void setCurStepTextForIndex(String curStepName) {
		curStep = curStepName;
	}

	/**
	 * Returns the index of the first row whose step equals curStep. With no match, or when curStep
	 * is null, it returns 0, which cannot be told apart from a match at the first row.
	 */
	public int getCurStepIndex()
	{
		int size = data.size();
		for (int i = 0; i < size; i++)
		{
			if (data.get(i).getCurStep().equals(curStep))
			{
				return i;
			}
		}
		return 0;
	}
}
