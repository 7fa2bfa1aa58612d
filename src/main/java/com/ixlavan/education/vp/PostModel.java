/*
 * Holds one form field for PostPresenter: a key plus either a value or a file. It also carries a
 * message shown when the field is empty and a check message that blocks submission when non-empty.
 */
package com.ixlavan.education.vp;

import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

public class PostModel {
	public String key = "";
	public Object value;
	public String empty_msg = "";
	public String checkmsg = "";
	public File file;
	

	/**
	 * Copies the EditText's text at construction; later edits are not seen.
	 */
	public PostModel(String key, EditText et, String empty_msg) {
		this.key = key;
		this.value = et.getText().toString();
		this.empty_msg = empty_msg;
	}

	/**
	 * A non-empty checkmsg makes PostPresenter.excuse stop at this field and show that message.
	 */
	public PostModel(String key, TextView tv, String empty_msg, String checkmsg) {
		this.key = key;
		this.value = tv.getText().toString();
		this.empty_msg = empty_msg;
		this.checkmsg = checkmsg;
	}
	/**
	 * File-only models keep value null and both messages empty, so excuseFile shows an empty toast
	 * if the file is null.
	 */
	public PostModel(String key, File file) {
		this.key = key;
		this.file = file;
	}
	public PostModel(String key, File file,String empty_msg) {
		this.key = key;
		this.file = file;
		this.empty_msg = empty_msg;
	}
	public PostModel(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public PostModel(String key, Object value, String empty_msg) {
		this.key = key;
		this.value = value;
		this.empty_msg = empty_msg;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getEmpty_msg() {
		return empty_msg;
	}

	public void setEmpty_msg(String empty_msg) {
		this.empty_msg = empty_msg;
	}

	public String getCheckmsg() {
		return checkmsg;
	}

	public void setCheckmsg(String checkmsg) {
		this.checkmsg = checkmsg;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
