/*
 * Holds one Handler together with the name of the page it belongs to, both settable; the page name
 * starts as an empty string.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import android.os.Handler;

public class DownHandlerBean {

    private  Handler handler = null;
    
    public  String pageName = "";

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
    
    
}
