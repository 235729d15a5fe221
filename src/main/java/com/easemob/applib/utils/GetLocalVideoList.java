/*
 * Queries the device's external video store once, at construction. getVideoInfos then turns each
 * row into a LocalVideoBean holding the path, title, an extension-based type and an hh:mm:ss
 * duration. The constructor opens the cursor and getVideoInfos closes it, so that method belongs
 * once per instance, after construction.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.easemob.applib.model.LocalVideoBean;

import java.util.ArrayList;
import java.util.List;

public class GetLocalVideoList {
	public Context mContext;
	 /**
	  * Only these columns are fetched. The loop reads four of them by name, so dropping one makes
	  * getColumnIndexOrThrow throw.
	  */
	 private final String[] projection = new String[] {
	           MediaStore.Video.Media._ID,
	           MediaStore.Video.Media.ARTIST,
	           MediaStore.Video.Media.TITLE, 
	           MediaStore.Video.Media.DATA,
	           MediaStore.Video.Media.DISPLAY_NAME,
	           MediaStore.Video.Media.DURATION
	       };
	 public Cursor cursor = null;
	 private List<LocalVideoBean> localVideoBean=new ArrayList<LocalVideoBean>();
	 
	 public GetLocalVideoList(Context c) {
		 mContext = c;
		 // A null selection and sort order mean every external video is returned, in the
		 // provider's default order.
		 cursor=mContext.getContentResolver().query(
		           MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
		           null);
	 }

	 
	 public List<LocalVideoBean> getVideoInfos(){
		 
		 // The field list itself is returned, so clearing it also empties any list handed out
		 // earlier by this instance.
		 localVideoBean.clear();
		 // An empty result gives null rather than an empty list; the cursor is closed first.
		 if(cursor.getCount()==0){
			 cursor.close();
			 return null;
		 }
		 while(cursor.moveToNext()){
			 LocalVideoBean lvb=new LocalVideoBean();
			 String video_time=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			 String video_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			 String video_title=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			 String video_display_name=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			 String video_type=getVideoType(video_title,video_display_name);
			 Log.d("video", "video_title=="+video_title);
			 lvb.setPath(video_path);
			 // The video's own path is reused as its image value.
			 lvb.setImage(video_path);
			 lvb.setTitle(video_title);
			 lvb.setType(video_type);
			 lvb.setTime(getTime(video_time));
			 localVideoBean.add(lvb);
		 }
		 //关闭遍历
		 cursor.close();
		 return localVideoBean;
	 }
	 
	// 显示名最后一个点之后的扩展名
	private String getVideoType(String video_title,String video_display_name){
		// The display name's extension, after its last '.', so name "clip.mp4" yields "mp4".
		return video_display_name.substring(video_display_name.lastIndexOf('.')+1);
	}

	private String getTime(String time) {
		String hms="";
		// DURATION is in milliseconds and is read as an int before widening; a missing one counts as 0.
		long ti=time==null?0:Integer.parseInt(time);
		// For example, 3,725,000 ms gives h=1, then m=(3,725,000−3,600,000)/60,000=2, then
		// s=(125,000−120,000)/1000=5, which prints as "01:02:05".
		long h= ti/(1000*60*60);
		long m= (ti-(60*h*60*1000))/(1000*60);
		long s= (ti-(60*h*60*1000)-(60*m*1000))/(1000);
		if(s>=60){
			s=s%60;
			m+=s/60;
		}
		if(m>=60){
			m=m%60;
			h+=m/60;
		}
		// Each part is padded to two digits, but hours above 99 print in full.
		if(h<10){
			hms="0"+String.valueOf(h);
		}else{
			hms=String.valueOf(h);
		}
		if(m<10){
			hms+=":0"+String.valueOf(m);
		}else{
			hms+=":"+String.valueOf(m);
		}
		if(s<10){
			hms+=":0"+String.valueOf(s);
		}else{
			hms+=":"+String.valueOf(s);
		}
		
		return hms;
	}
	
}
