/*
 * Describes one menu entry and carries it between Android components as a Parcelable. Display
 * fields, launch flags, a string parameter map, the menu and app ids, a launch index, a role index
 * and two callback interfaces are stored as set. Identity rests on menuId alone, since equals and
 * hashCode look at no other field. CREATOR rebuilds an entry by reading the fields in exactly the
 * order writeToParcel writes them.
 */
package com.jd.mrd.jdhelp.base.menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 菜单dto
 * 
 */
public class MenuBean implements Parcelable {

	private String menu_name;
	private int imgBg;
	private boolean isOpen;
	private boolean isCanUse;
	private boolean isCall;// 本地菜单是否调用函数
	
	private HashMap<String, String> parameterMap;
	private String menuId;
	private int index;
	private String appId;
	
	/**
	 * The menu click handler runs this when the entry is not opened as a module but isCall is set,
	 * passing the activity and the clicked position as args.
	 */
	private MenuBean.OnClickAfter after;

	private ShowOther mShowOther;

	private int role_index;

	public String getMenu_name() {
		return menu_name;
	}

	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}

	public int getImgBg() {
		return imgBg;
	}

	public void setImgBg(int imgBg) {
		this.imgBg = imgBg;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isCanUse() {
		return isCanUse;
	}

	public void setCanUse(boolean isCanUse) {
		this.isCanUse = isCanUse;
	}

	public HashMap<String, String> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(HashMap<String, String> parameterMap) {
		this.parameterMap = parameterMap;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public boolean isCall() {
		return isCall;
	}

	public void setCall(boolean isCall) {
		this.isCall = isCall;
	}

	public MenuBean.OnClickAfter getAfter() {
		return after;
	}

	public void setAfter(MenuBean.OnClickAfter after) {
		this.after = after;
	}

	public ShowOther getShowOther() {
		return mShowOther;
	}

	public void setShowOther(ShowOther mShowOther) {
		this.mShowOther = mShowOther;
	}

	public static final Creator<MenuBean> CREATOR = new Creator<MenuBean>() {
		@Override
		public MenuBean createFromParcel(Parcel source) {
			// Fields are read with the same types and in the same order that writeToParcel writes
			// them; changing one side alone shifts every later read.
			MenuBean bean = new MenuBean();
			bean.setMenu_name(source.readString());
			bean.setImgBg(source.readInt());
			// Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads
			// back as true.
			bean.setOpen(source.readByte() != 0);
			bean.setCanUse(source.readByte() != 0);
			// 读取实体对象
			bean.setParameterMap(source.readHashMap(HashMap.class.getClassLoader()));
			bean.setMenuId(source.readString());
			bean.setIndex(source.readInt());
			bean.setAppId(source.readString());
			bean.setCall(source.readByte() != 0);
			// Both callbacks go through writeValue and readValue, so only null or a value Parcel
			// knows how to write can make the trip.
			bean.setAfter((OnClickAfter) source.readValue(OnClickAfter.class
					.getClassLoader()));
			bean.setShowOther((ShowOther) source.readValue(ShowOther.class
					.getClassLoader()));
			bean.setRole_index(source.readInt());
			return bean;
		}

		@Override
		public MenuBean[] newArray(int size) {
			return new MenuBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Returning 0 declares that no file descriptors are among the written contents.
		return 0;
	}

	public int getRole_index() {
		return role_index;
	}

	public void setRole_index(int role_index) {
		this.role_index = role_index;
	}
	@Override
	public int hashCode() {
		// menuId must be set before an entry is hashed, for example as a HashMap key or HashSet
		// element.
		return menuId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}
		if(!(obj instanceof MenuBean)){
			return false;
		}
		MenuBean mb = (MenuBean) obj;
		// Two entries with the same menuId are equal however their other fields differ; both
		// menuIds must be non-null here.
		return mb.getMenuId().equals(getMenuId());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(menu_name);
		dest.writeInt(imgBg);
		dest.writeByte((byte) (isOpen ? 1 : 0));
		dest.writeByte((byte) (isCanUse ? 1 : 0));
		// A null map is written as null, and readHashMap gives null back for it.
		dest.writeMap(parameterMap);
		dest.writeString(menuId);
		dest.writeInt(index);
		dest.writeString(appId);
		dest.writeByte((byte) (isCall ? 1 : 0));
		dest.writeValue(after);
		dest.writeValue(mShowOther);
		dest.writeInt(role_index);
	}

	public interface OnClickAfter {
		void doThing(Object... args);
	}

	public interface ShowOther {
		void showOtherView();
	}
}
