/*
 * Saved logins are joined into one string and split back with RECORD_SEPARATOR; parse() then reads
 * each piece.
 */
package com.solrinor.bean;

/**
 * A saved login: name, password and whether it is remembered.
 */
public class UserInfo {

	/** Between saved records, "name/password/remember": a comma right after the remember flag. */
	public static final String RECORD_SEPARATOR = "(?<=/true|/false),";

	public String name;
	public String pwd;
	public boolean isRemember;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isRemember() {
		return isRemember;
	}

	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}

	/** One saved record, name/password/remember; the password may itself hold '/' or ','. */
	public static UserInfo parse(String record) {
		UserInfo account = new UserInfo();
		// The name ends at the first '/' and the flag starts after the last, so the password keeps
		// its own slashes: "a/b/c/true" gives name a, password b/c.
		int first = record.indexOf('/');
		int last = record.lastIndexOf('/');
		// A name cannot contain '/'; a record with no '/' makes first -1, and substring then
		// throws StringIndexOutOfBoundsException.
		account.name = record.substring(0, first);
		account.pwd = record.substring(first + 1, last);
		// parseBoolean gives true only for "true" in any letter case; anything else gives false.
		account.isRemember = Boolean.parseBoolean(record.substring(last + 1));
		return account;
	}
}
