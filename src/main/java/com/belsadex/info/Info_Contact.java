/*
 * Carries one contact's name and number as public strings, both empty until set.
 */
package com.belsadex.info;

public class Info_Contact {

    public String  contactname = "";
    public String  contactno = "";

    public void contactname(String contactname) {
        this.contactname = contactname;
    }

    public void contactno(String contactno) {
        this.contactno = contactno;
    }
}
