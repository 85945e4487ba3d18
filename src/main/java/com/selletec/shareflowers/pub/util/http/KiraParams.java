/*
 * Request parameters that drop absent values instead of sending them, and log each text field as
 * it is added.
 */
package com.selletec.shareflowers.pub.util.http;

import com.sellevia.kiralibrary.tools.UsualTools;

import java.io.File;

import org.xutils.http.RequestParams;


public class KiraParams extends RequestParams {

    public void put(String key,String value){
        if(value==null){
            return;
        }
        addBodyParameter(key,value);
    }

    /**
     * -1 means no value, so -1 itself can never be sent through this overload; other ints are sent
     * as decimal text.
     */
    public void put(String key,int value){
        if(value==-1){
            return;
        }
        addBodyParameter(key,value+"");
    }

    public void put(String key,File file){
        if(file==null){
            return;
        }
        addBodyParameter(key,file);
    }

    /**
     * The int and String overloads of put go through here, so their values are logged; files take
     * the File overload and are not logged.
     */
    @Override
    public void addBodyParameter(String name, String value) {
        super.addBodyParameter(name, value);
        UsualTools.showPrintMsg("params:"+name + "=" + value);
    }
}
