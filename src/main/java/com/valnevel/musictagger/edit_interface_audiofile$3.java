/*
 * Maps the index chosen in a character-set list to a charset name, stores it on the fragment and
 * asks the fragment to convert its text. Indices 0 to 7 select UTF-8, ISO-8859-1, ISO-8859-5,
 * ISO-8859-6, ISO-8859-11, EUC-KR, EUC-JP and GB2312 in that order.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

class edit_interface_audiofile$3
        implements DialogInterface.OnClickListener
{
    final edit_interface_audiofile fragment;

    edit_interface_audiofile$3(edit_interface_audiofile fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // which is a list position, so these cases must stay in the same order as the items the
        // dialog shows.
        switch (which)
        {
            case 0:
                // The name is stored before convertChars runs, and each case logs it afterwards.
                fragment.charset_type = "UTF-8";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            case 1:
                fragment.charset_type = "ISO-8859-1";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            case 2:
                fragment.charset_type = "ISO-8859-5";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            case 3:
                fragment.charset_type = "ISO-8859-6";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            case 4:
                fragment.charset_type = "ISO-8859-11";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            case 5:
                fragment.charset_type = "EUC-KR";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            case 6:
                fragment.charset_type = "EUC-JP";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            case 7:
                fragment.charset_type = "GB2312";
                fragment.convertChars();
                java.lang.System.out.println("ENCODING SELECTED: " + fragment.charset_type);
                break;
            // Any other index, such as a negative button code, leaves charset_type unchanged and
            // converts nothing.
            default:
                break;
        }
    }
}
