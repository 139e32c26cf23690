/*
 * Shows ten buttons and sends each tap to a content screen. Buttons index_0 to index_6 open
 * CropActivity with "crop" set to 0 to 6. index_7 opens it with 77. index_8 and index_9 skip the
 * list and open DirectReader directly with codes 48 and 49.
 */
package com.teldano.phulekrushidarshani;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class CropIndexFragment extends Fragment implements View.OnClickListener {

    View root;
    Button crop_0,crop_1,crop_2,crop_3,crop_4,crop_5,crop_6,crop_7,crop_8,crop_9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Attaching it here as well would add it a second time.
        root = inflater.inflate(R.layout.fragment_crop_index, container, false);

        crop_0 = root.findViewById(R.id.index_0);
        crop_1 = root.findViewById(R.id.index_1);
        crop_2 = root.findViewById(R.id.index_2);
        crop_3 = root.findViewById(R.id.index_3);
        crop_4 = root.findViewById(R.id.index_4);
        crop_5 = root.findViewById(R.id.index_5);
        crop_6 = root.findViewById(R.id.index_6);
        crop_7 = root.findViewById(R.id.index_7);
        crop_8 = root.findViewById(R.id.index_8);
        crop_9 = root.findViewById(R.id.index_9);

        // All ten buttons share this fragment as their listener, so onClick tells them apart by
        // view id. A button not registered here does nothing when tapped.
        crop_0.setOnClickListener(this);
        crop_1.setOnClickListener(this);
        crop_2.setOnClickListener(this);
        crop_3.setOnClickListener(this);
        crop_4.setOnClickListener(this);
        crop_5.setOnClickListener(this);
        crop_6.setOnClickListener(this);
        crop_7.setOnClickListener(this);
        crop_8.setOnClickListener(this);
        crop_9.setOnClickListener(this);

        return  root;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.index_0:
                // getActivity() supplies the Context for the explicit intent. The fragment is
                // attached while its own views receive clicks.
                Intent intent0 = new Intent(getActivity(), CropActivity.class);

                Bundle crop0 = new Bundle();
                crop0.putInt("crop",0);
                intent0.putExtras(crop0);
                startActivity(intent0);
                break;
            case R.id.index_1:
                Intent intent1 = new Intent(getActivity(), CropActivity.class);

                Bundle crop1 = new Bundle();
                crop1.putInt("crop",1);

                intent1.putExtras(crop1);
                startActivity(intent1);
                break;

            case R.id.index_2:
                Intent intent2 = new Intent(getActivity(), CropActivity.class);

                Bundle crop2 = new Bundle();
                crop2.putInt("crop",2);

                intent2.putExtras(crop2);
                startActivity(intent2);
                break;

            case R.id.index_3:

                Intent intent3 = new Intent(getActivity(), CropActivity.class);

                Bundle crop3 = new Bundle();
                crop3.putInt("crop",3);

                intent3.putExtras(crop3);
                startActivity(intent3);
                break;
            case R.id.index_4:
                Intent intent4 = new Intent(getActivity(), CropActivity.class);

                Bundle crop4 = new Bundle();
                crop4.putInt("crop",4);

                intent4.putExtras(crop4);
                startActivity(intent4);
                break;

            case R.id.index_5:

                Intent intent5 = new Intent(getActivity(), CropActivity.class);

                Bundle crop5 = new Bundle();
                crop5.putInt("crop",5);

                intent5.putExtras(crop5);
                startActivity(intent5);
                break;

            case R.id.index_6:

                Intent intent6 = new Intent(getActivity(), CropActivity.class);

                Bundle crop6 = new Bundle();
                crop6.putInt("crop",6);

                intent6.putExtras(crop6);
                startActivity(intent6);
                break;

            case R.id.index_7:

                Intent intent7 = new Intent(getActivity(), CropActivity.class);

                Bundle crop7 = new Bundle();
                // The eighth button sends 77, not 7. CropActivity treats 7 as the animal list and
                // 77 as the crop_7 list, so this button opens the crop_7 list.
                crop7.putInt("crop",77);

                intent7.putExtras(crop7);
                startActivity(intent7);
                break;
            case R.id.index_8:

                // These two buttons open a single page each, so they go straight to the reader
                // with codes 48 and 49 instead of through a list.
                passingIntent(48);
                break;

            case R.id.index_9:

                passingIntent(49);
                break;

        }
    }

    /**
     * Works like CropActivity's passingIntent, with the host activity as the Context. It uses the
     * same "value" key, so both routes deliver the code to DirectReader the same way.
     */
    private void passingIntent(int value){

        Intent intent = new Intent(getActivity(), DirectReader.class);

        Bundle bundle = new Bundle();
        bundle.putInt("value",value);

        intent.putExtras(bundle);

        startActivity(intent);
    }

}
