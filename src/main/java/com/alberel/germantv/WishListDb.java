/*
 * Plain holder for one wish-list record: an integer row ID plus nine string fields for the
 * programme ID, day, image, formatted date/time and title, channel name, genre, media group ID and
 * isVD. Each field has a getter and a setter. The first full constructor sets all ten fields
 * including the ID. The second sets the nine strings and leaves _id at 0 until setID is called.
 */
package com.alberel.germantv;

public class WishListDb {
	
	/**
	 * The fields are package-private, so code in this package can read them directly as well as
	 * through the accessors.
	 */
	int _id;
	String _day;
	String _pid;
	String _program_image;
	String _formated_datetime;
	String _formated_title;
	String _channel_name;
	String _genre;
	String _media_group_id;
	String _isVD;
	 
	/**
	 * Leaves every field at its default: _id 0 and all strings null.
	 */
	public WishListDb()
	{
		
	}
	
	public WishListDb(int id,String pid,String day,String program_image,String formated_datetime,String formated_title,String channel_name,String genre,String media_group_id, String isVD)
	{
		this._id =id;
		this._day =day;
		this._pid =pid;
		this._program_image = program_image;
		this._formated_datetime =formated_datetime;
		this._formated_title = formated_title;
		this._channel_name =channel_name;
		this._genre = genre;
		this._media_group_id = media_group_id;
		this._isVD = isVD;
	}
	
	public WishListDb(String pid, String day,String program_image,String formated_datetime,String formated_title,String channel_name,String genre,String media_group_id, String isVD)
	{
		this._pid =pid;
		this._day =day;
		this._pid =pid;
		this._program_image = program_image;
		this._formated_datetime =formated_datetime;
		this._formated_title = formated_title;
		this._channel_name =channel_name;
		this._genre = genre;
		this._media_group_id = media_group_id;
		this._isVD = isVD;
	}
	
	/**
	 * isVD is held as a String, not a boolean, and the accessors pass it through unchanged.
	 */
	public String getisVD(){
		return this._isVD;
	}
	
	public void setisVD(String _isVD){
		this._isVD= _isVD;
	}
	
	public String getMediaGroupId(){
		return this._media_group_id;
	}
	
	public void setMediaGroupId(String media_group_id){
		this._media_group_id= media_group_id;
	}
	
	public String getGenre(){
		return this._genre;
	}
	
	public void setGenre(String genre){
		this._genre= genre;
	}
	
	public String getChannelName(){
		return this._channel_name;
	}
	
	public void setChannelName(String channel_name){
		this._channel_name= channel_name;
	}
	
	public String getFormatedTitle(){
		return this._formated_title;
	}
	
	public void setFormatedTitle(String formated_title){
		this._formated_title= formated_title;
	}
	
	public String getFormatedDatetime(){
		return this._formated_datetime;
	}
	
	public void setFormatedDatetime(String formated_datetime){
		this._formated_datetime= formated_datetime;
	}
	
	public String getProgramImage(){
		return this._program_image;
	}
	
	public void setProgramImage(String program_image){
		this._program_image= program_image;
	}
	
	public int getID(){
		return this._id;
	}
	
	public void setID(int id){
		this._id= id;
	}
	
	
	public String getPID(){
		return this._pid;
	}
	
	public void setPID(String pid){
		this._pid= pid;
	}
	
	public String getDay(){
		return this._day;
	}
	
	public void setDay(String day){
		this._day= day;
	}

}
