/*
 * Supplies the rows of the main menu list, pairing each drawable in the activity's image array
 * with the title at the same index of its string array. A row layout is inflated only when no
 * recycled view is offered, and a view holder kept in the row's tag lets reused rows skip the view
 * lookups.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class MainMenuImageAdapter extends ArrayAdapter<Integer>{
    Context context;
    Integer[] selectable_imagesarray;
    final main_menu mainMenu;

    MainMenuImageAdapter(main_menu mainmenu,Context c,Integer[] cImages) {
        // ArrayAdapter takes its count from cImages, so positions run over the image array, and
        // the activity's text_items must be at least as long or the title lookup goes out of
        // bounds.
        super(c,R.layout.grid_single,R.id.imgItemId , cImages);
        this.mainMenu=mainmenu;
        context=c;
        selectable_imagesarray=cImages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
         View row=null;

         MainMenuMyViewHOlder holder=null;

            // A fresh row gets a new holder stored as its tag, while a recycled row already
            // carries one, so the cast in the else branch depends on this step.
            if(convertView==null){
                LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row=inflater.inflate(R.layout.grid_single,parent,false);
                holder=new MainMenuMyViewHOlder(this,row);
                row.setTag(holder);
            }
            else{
                row=convertView;
                holder=(MainMenuMyViewHOlder)row.getTag();

            }

        // Image and title are both read from the activity's arrays by the same position, which
        // keeps each icon beside its own text.
        holder.Image.setImageResource(mainMenu.selectable_images[position]);
        holder.Title.setText(mainMenu.text_items[position]);

        return row;
    }

}
