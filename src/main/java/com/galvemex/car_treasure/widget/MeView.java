package com.galvemex.car_treasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvemex.car_treasure.R;
import com.galvemex.library.util.UIUtil;

public class MeView extends RelativeLayout {

	private ImageView iv_image;
	private TextView tv_text;
	private ImageView iv_right_arrow;
	
	public MeView(Context context) {
		this(context, null);
	}
	
	public MeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}
	
	private void initView(Context context, AttributeSet attrs){
		View v = View.inflate(context, R.layout.view_userinfo_user, this);
		iv_image = UIUtil.findViewById(v, R.id.iv_image);
		tv_text = UIUtil.findViewById(v, R.id.tv_text);
		iv_right_arrow = UIUtil.findViewById(v,R.id.info_right_arrow);
		// These attributes are read from the res-auto namespace as raw resource ids. The third
		// argument is the default used when an attribute is absent; a view made in code (no
		// attribute set) takes the same defaults. The image default is a color resource.
		int textid = attrs == null ? R.string.title : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "text", R.string.title);
		int imageid = attrs == null ? R.color.white : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "image", R.color.white);
		int textColor = attrs == null ? R.color.info_text : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "textColor", R.color.info_text);
		iv_image.setImageResource(imageid);
		tv_text.setText(textid);
		tv_text.setTextColor(this.getResources().getColor(textColor));
		String text = this.getResources().getString(textid);
		// Labels shorter than four characters get seven spaces after the first character, so "设置"
		// becomes "设       置". The label must not be empty, because substring(0,1) needs at least
		// one character.
		if (text.length()<4) {
			text = text.substring(0,1)+"       "+text.substring(1);
			tv_text.setText(text);
		}
		
	}
	
	public void setText(String text){
		tv_text.setText(text);
	}
	
	public void setText(int text){
		tv_text.setText(text);
	}
	
	public void setIv_right_arrow(int id){
		// Sets the arrow's background, not its image source.
		iv_right_arrow.setBackgroundResource(id);
	}
}
