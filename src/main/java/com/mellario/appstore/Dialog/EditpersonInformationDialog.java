/*
 * Shows a grid of head pictures, hands the tapped position to the owning PersonalInfoEditFragment
 * and then closes itself. The fragment supplies the activity that serves as both dialog context
 * and adapter context, so it must be attached to an activity when the dialog is built.
 */
package com.mellario.appstore.Dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mellario.appstore.adapter.HeadPictureAdapter;
import com.mellario.appstore.fragment.PersonalInfoEditFragment;
import com.mellario.opensky.androidho.ui.R;

public class EditpersonInformationDialog extends Dialog implements AdapterView.OnItemClickListener{
	private GridView gridView;
	private HeadPictureAdapter headAdapter;
	private final PersonalInfoEditFragment personalInfoEditFragment;
	public EditpersonInformationDialog(PersonalInfoEditFragment context,int theme) {
		super(context.getActivity(),theme);
		this.personalInfoEditFragment = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headpicture_selected);
		initView();
	}
	public void initView(){
		gridView = (GridView) findViewById(R.id.head_gird);
		headAdapter = new HeadPictureAdapter(personalInfoEditFragment.getActivity());
		gridView.setAdapter(headAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> arg0, View view,
			int position, long arg3) {
		//在点击某张图片的时候去设置该张图片，获取位置
		personalInfoEditFragment.setHeadPicture(position);
		// cancel() closes the dialog right after the pick, so one tap picks one picture; it also
		// runs any cancel listener set on the dialog.
		this.cancel();
	}
	
	
}
