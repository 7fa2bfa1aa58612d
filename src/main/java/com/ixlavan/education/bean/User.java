/*
 * Holds one process-wide User reached through getInstance and created on first use. Its members
 * are plain getters and setters with no validation or storage. UserInfoManage.checkLogin reads the
 * login flag to decide whether to open the login screen.
 */
package com.ixlavan.education.bean;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's state and profile, kept in memory for the whole process.
 */
public class User {

	/**
	 * Created by the first getInstance call and then reused.
	 */
	private static User instance;

	/**
	 * False until setLogin(true) is called.
	 */
	private boolean login;
	private String userid;
	private String name;
	private String faceurl;
	/**
	 * Stays 0 until setMsgcount is called.
	 */
	private int msgcount;
	private String phone;
	private String birth;
	private String schoolid;
	private String zhuanyeid;
	private String schoolName;
	private String zhuanyeName;
	/**
	 * Null until set. The getters return these same list objects.
	 */
	private List<Map<String, Object>> schoolList;
	private List<Map<String, Object>> zhuanyeList;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public int getMsgcount() {
		return msgcount;
	}

	public void setMsgcount(int msgcount) {
		this.msgcount = msgcount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public void setZhuanyeid(String zhuanyeid) {
		this.zhuanyeid = zhuanyeid;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getZhuanyeName() {
		return zhuanyeName;
	}

	public void setZhuanyeName(String zhuanyeName) {
		this.zhuanyeName = zhuanyeName;
	}

	public List<Map<String, Object>> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(List<Map<String, Object>> schoolList) {
		this.schoolList = schoolList;
	}

	public List<Map<String, Object>> getZhuanyeList() {
		return zhuanyeList;
	}

	public void setZhuanyeList(List<Map<String, Object>> zhuanyeList) {
		this.zhuanyeList = zhuanyeList;
	}
}
