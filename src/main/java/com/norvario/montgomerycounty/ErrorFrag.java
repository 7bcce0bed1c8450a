/*
 * Shows a fixed error message chosen by a type code. The type is stored in the fragment's
 * arguments so that it survives recreation through the empty constructor, and onCreateView reads
 * it back from the arguments rather than the field.
 */
package com.norvario.montgomerycounty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ErrorFrag extends Fragment {

    private int type;

    /**
     * The two codes accepted by the switch in onCreateView.
     */
    public static final int NO_INTERNET = 0, UNABLE_TO_LOAD = 1;

    // The system recreates the fragment through this constructor; the type comes back from the arguments.
    public ErrorFrag(){
    }

    public ErrorFrag(int type){
        this.type = type;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(
                R.layout.error_frag, container, false);

        TextView text = (TextView) rootView.findViewById(R.id.text);
        // The arguments must have been set; a fragment made with the empty constructor and no
        // arguments gets null here and throws.
        type = getArguments().getInt("type");

        // Any other type leaves the layout's own text.
        switch(type){
            case NO_INTERNET:
                text.setText("No Internet Connection");
                break;
            case UNABLE_TO_LOAD:
                text.setText("Unable to Load Content");
                break;
        }

        return rootView;
    }
}
