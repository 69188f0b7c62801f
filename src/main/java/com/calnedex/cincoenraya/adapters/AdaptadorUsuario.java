/*
 * Shows a list of strings as rows: each row inflates the list_user layout and puts its string into
 * a TextView drawn with a font from the app's assets.
 */
package com.calnedex.cincoenraya.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnedex.cincoenraya.R;

import java.util.List;

public final class AdaptadorUsuario extends ArrayAdapter<String> {
    
    Activity context;
    
    int layoutResourceId;
    
    /**
     * Holds the same list reference given to the superclass; getView reads items through getItem
     * instead.
     */
    List<String> list_users = null;
    
    public AdaptadorUsuario(Activity context, int layoutResourceId,List<String> list_usr) {
        super(context, layoutResourceId,list_usr);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list_users = list_usr;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A new row is inflated on each call, and convertView is never reused.
        View item = context.getLayoutInflater().inflate(R.layout.list_user,null);
        item.setPadding(10, 5, 5, 5);
        
        String strName = getItem(position);
        
        // The font is loaded from assets on every call, and createFromAsset throws if the file is
        // missing.
        Typeface font = Typeface.createFromAsset(context.getAssets(),"Ranchers_Regular.ttf");
        
        TextView LblName = (TextView) (item.findViewById(R.id.LblName));
        LblName.setTypeface(font);
        LblName.setText(strName);

        return(item);
    }

}
