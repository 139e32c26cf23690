/*
 * Shows the topics of one category chosen on the previous screen, and opens a reader for the topic
 * the user taps. onCreate reads the integer extra "crop", loads the titles of every category from
 * string resources, and puts the group matching that number into the list. A tap goes to check,
 * which maps the pair (category, row position) to a numeric code and hands it through
 * passingIntent to DirectReader under the key "value". The title arrays in onCreate and the code
 * tables in check must stay in step, because the row position is the only link between a shown
 * title and its code.
 */
package com.teldano.phulekrushidarshani;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class CropActivity extends AppCompatActivity {

    Toolbar mToolbar;
    private ListView crop_list;
    /**
     * Category number from the launching intent. It is set once in onCreate and read again in
     * check, so it selects both the list that is shown and the code table that is used.
     */
    int  crop_position_value;
    private ArrayAdapter<String> crop_listAdapter;

    /**
     * Holds what check returns, which is 0 for every tap. The screen that opens is decided inside
     * check, not by this value.
     */
    int send_crop_enter_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar is optional in the layout. Without it there is no up arrow, and the check
        // avoids calling setSupportActionBar with null.
        if(mToolbar != null){
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mToolbar.setNavigationContentDescription("Go Back");
        }

        // Get data from intent...

        Bundle bun_crop = getIntent().getExtras();
        // getInt yields 0 when the key is absent, so an intent that has extras but no "crop" entry
        // shows category 0.
        crop_position_value = bun_crop.getInt("crop");

        // Each array holds one category's titles in display order. Its indices are the row
        // positions that check maps to codes, so inserting or removing a title here shifts every
        // later code unless check is changed the same way.
        String[] crop_0 = {getResources().getString(R.string.crop_0_1),getResources().getString(R.string.crop_0_2),
                getResources().getString(R.string.crop_0_3),getResources().getString(R.string.crop_0_4),
                getResources().getString(R.string.crop_0_5),getResources().getString(R.string.crop_0_6),
                getResources().getString(R.string.crop_0_7)};

        String [] crop_1 = {getResources().getString(R.string.crop_1_1),getResources().getString(R.string.crop_1_2),
                getResources().getString(R.string.crop_1_3)};

        // Category 2 is filled from the crop_6 string group, and category 3 below from crop_5. The
        // variable name, not the resource name, decides which category a list belongs to.
        String [] crop_2 = {getResources().getString(R.string.crop_6_1),getResources().getString(R.string.crop_6_2),
                getResources().getString(R.string.crop_6_3),getResources().getString(R.string.crop_6_4),
                getResources().getString(R.string.crop_6_5),getResources().getString(R.string.crop_6_6),
                getResources().getString(R.string.crop_6_7),getResources().getString(R.string.crop_6_8),
                getResources().getString(R.string.crop_6_9),getResources().getString(R.string.crop_6_12),
                getResources().getString(R.string.crop_6_13),getResources().getString(R.string.crop_6_14)};

        String [] crop_3 = {getResources().getString(R.string.crop_5_1),getResources().getString(R.string.crop_5_2),
                getResources().getString(R.string.crop_5_3),getResources().getString(R.string.crop_5_4),
                getResources().getString(R.string.crop_5_5),getResources().getString(R.string.crop_5_6),
                getResources().getString(R.string.crop_5_7),getResources().getString(R.string.crop_5_8),
                getResources().getString(R.string.crop_5_9),getResources().getString(R.string.crop_5_10),
                getResources().getString(R.string.crop_5_11),getResources().getString(R.string.crop_5_12),
                getResources().getString(R.string.crop_5_13),getResources().getString(R.string.crop_5_14),
                getResources().getString(R.string.crop_5_15),getResources().getString(R.string.crop_5_17)};

        // The resource numbers skip entries: there is no crop_4_3 or crop_4_7. The seven rows are
        // still positions 0 to 6 and map to codes 440 to 446, whatever their resource numbers are.
        String[] crop_4 = {getResources().getString(R.string.crop_4_1),getResources().getString(R.string.crop_4_2),
                getResources().getString(R.string.crop_4_4),getResources().getString(R.string.crop_4_5),
                getResources().getString(R.string.crop_4_6),getResources().getString(R.string.crop_4_8),
                getResources().getString(R.string.crop_4_9)};

        String[] crop_5 = {getResources().getString(R.string.crop_2_1),getResources().getString(R.string.crop_2_2),
                getResources().getString(R.string.crop_2_3),getResources().getString(R.string.crop_2_4),
                getResources().getString(R.string.crop_2_5)};

        String[] crop_6 = {getResources().getString(R.string.crop_3_1),getResources().getString(R.string.crop_3_2)};

        String[] animal = {getResources().getString(R.string.animal_1),getResources().getString(R.string.animal_2),
                getResources().getString(R.string.animal_3),getResources().getString(R.string.animal_4),
                getResources().getString(R.string.animal_5),getResources().getString(R.string.animal_6),
                getResources().getString(R.string.animal_7)};

        // Built index by index rather than with an initializer. The result is the same: a
        // three-item list for category 11.
        String [] tech = new String[3];
        tech[0] = getResources().getString(R.string.tech_1);
        tech[1] = getResources().getString(R.string.tech_2);
        tech[2] = getResources().getString(R.string.tech_3);

        String [] tan_niy = {getResources().getString(R.string.tan_niyntran_1),getResources().getString(R.string.tan_niyntran_2)};

        String [] fule = {getResources().getString(R.string.crop_7_1),getResources().getString(R.string.crop_7_2),
                getResources().getString(R.string.crop_7_3),getResources().getString(R.string.crop_7_4),
                getResources().getString(R.string.crop_7_5),getResources().getString(R.string.crop_7_6),
                getResources().getString(R.string.crop_7_7),getResources().getString(R.string.crop_7_8),
                getResources().getString(R.string.crop_7_9)};

        String [] kid_index = {getResources().getString(R.string.kid_1),getResources().getString(R.string.kid_2)};

        // A one-entry list, so category 777 offers a single row at position 0.
        String [] water_index = new String[1];
        water_index[0] =getResources().getString(R.string.water_1) ;

        crop_list = findViewById(R.id.crop_listView);

        // Exactly one switch case fills this list. A category number that has no case, such as 8,
        // leaves the list empty and the screen shows no rows.
        ArrayList<String> crop_contains_List = new ArrayList<String>();

        // The accepted category numbers are not contiguous: 0 to 7, 11 to 13, 77 and 777.
        switch (crop_position_value) {
            case 0:
                crop_contains_List.addAll(Arrays.asList(crop_0));
                break;
            case 1:
                crop_contains_List.addAll(Arrays.asList(crop_1));
                break;
            case 2:
                crop_contains_List.addAll(Arrays.asList(crop_2));
                break;
            case 3:
                crop_contains_List.addAll(Arrays.asList(crop_3));
                break;
            case 4:
                crop_contains_List.addAll(Arrays.asList(crop_4));
                break;
            case 5:
                crop_contains_List.addAll(Arrays.asList(crop_5));
                break;
            case 6:
                crop_contains_List.addAll(Arrays.asList(crop_6));
                break;
            case 7:
                crop_contains_List.addAll(Arrays.asList(animal));
                break;
            case 11:
                crop_contains_List.addAll(Arrays.asList(tech));
                break;
            case 12:
                crop_contains_List.addAll(Arrays.asList(tan_niy));
                break;
            case 13:
                crop_contains_List.addAll(Arrays.asList(kid_index));
                break;
            case 77:
                crop_contains_List.addAll(Arrays.asList(fule));
                break;
            case 777:
                crop_contains_List.addAll(Arrays.asList(water_index));
                break;
        }

        // Each row is inflated from the simplerow layout. ArrayAdapter puts the string into that
        // layout, which it expects to be a TextView at its root.
        crop_listAdapter = new ArrayAdapter<String>(this, R.layout.simplerow,crop_contains_List);
        crop_list.setAdapter(crop_listAdapter);

        // Get item

        crop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the zero-based row index in the adapter. It is the same index used
                // in the category arrays above.
                send_crop_enter_value = check(position);
            }
        });

    }

    /**
     * Maps the current category and a row position to a reader code and starts DirectReader with
     * it as a side effect. For categories 0 to 6 the code is the digit 4, then the category, then
     * the position, written as decimal digits: category 2 with position 10 gives 4210, and
     * category 3 with position 4 gives 434. Category 7 adds the position to 60, and categories 11,
     * 12 and 13 add it to 110, 120 and 130. Category 77 writes 477 followed by the position, so
     * position 8 gives 4778. Category 777 maps its one row to 7770. A position with no case starts
     * nothing.
     */
    public int check(int crop_enter_value)
    {
        switch (crop_position_value)
        {

            case 0:
                switch (crop_enter_value)
                {
                    // Positions 0 to 6 cover all seven titles of crop_0 and give codes 400 to 406.
                    case 0:
                        passingIntent(400);
                        break;
                    case 1:
                        passingIntent(401);
                        break;
                    case 2:
                        passingIntent(402);
                        break;
                    case 3:
                        passingIntent(403);
                        break;
                    case 4:
                        passingIntent(404);
                        break;
                    case 5:
                        passingIntent(405);
                        break;
                    case 6:
                        passingIntent(406);
                        break;
                }
                break;

            case 1:
                switch (crop_enter_value)
                {
                    // Three rows for the three crop_1 titles, giving codes 410 to 412.
                    case 0:
                        passingIntent(410);
                        break;
                    case 1:
                        passingIntent(411);
                        break;
                    case 2:
                        passingIntent(412);
                        break;

                }
                break;

            case 2:

                switch (crop_enter_value)
                {
                    // The digits are joined, not added: positions 10 and 11 become 4210 and 4211
                    // rather than 430 and 431. That keeps them clear of category 3, which starts
                    // at 430.
                    case 0:
                        passingIntent(420);
                        break;
                    case 1:
                        passingIntent(421);
                        break;
                    case 2:
                        passingIntent(422);
                        break;
                    case 3:
                        passingIntent(423);
                        break;
                    case 4:
                        passingIntent(424);
                        break;
                    case 5:
                        passingIntent(425);
                        break;
                    case 6:
                        passingIntent(426);
                        break;
                    case 7:
                        passingIntent(427);
                        break;
                    case 8:
                        passingIntent(428);
                        break;
                    case 9:
                        passingIntent(429);
                        break;
                    case 10:
                        passingIntent(4210);
                        break;
                    case 11:
                        passingIntent(4211);
                        break;


                }
                break;

            case 3:
                switch (crop_enter_value)
                {
                    // Sixteen positions for the sixteen titles of crop_3. crop_5_16 is not in that
                    // array, so position 15 shows crop_5_17 and sends 4315.
                    case 0:
                        passingIntent(430);
                        break;
                    case 1:
                        passingIntent(431);
                        break;
                    case 2:
                        passingIntent(432);
                        break;
                    case 3:
                        passingIntent(433);
                        break;
                    case 4:
                        passingIntent(434);
                        break;
                    case 5:
                        passingIntent(435);
                        break;
                    case 6:
                        passingIntent(436);
                        break;
                    case 7:
                        passingIntent(437);
                        break;
                    case 8:
                        passingIntent(438);
                        break;
                    case 9:
                        passingIntent(439);
                        break;
                    case 10:
                        passingIntent(4310);
                        break;
                    case 11:
                        passingIntent(4311);
                        break;
                    case 12:
                        passingIntent(4312);
                        break;
                    case 13:
                        passingIntent(4313);
                        break;
                    case 14:
                        passingIntent(4314);
                        break;
                    case 15:
                        passingIntent(4315);
                        break;

                }
                break;

            case 4:
                switch (crop_enter_value)
                {
                    // Seven positions matching the seven crop_4 rows, giving 440 to 446.
                    case 0:
                        passingIntent(440);
                        break;
                    case 1:
                        passingIntent(441);
                        break;
                    case 2:
                        passingIntent(442);
                        break;
                    case 3:
                        passingIntent(443);
                        break;
                    case 4:
                        passingIntent(444);
                        break;
                    case 5:
                        passingIntent(445);
                        break;
                    case 6:
                        passingIntent(446);
                        break;
                }
                break;

            case 5:
                switch (crop_enter_value)
                {
                    // Five rows, filled from the crop_2 string group, giving codes 450 to 454.
                    case 0:
                        passingIntent(450);
                        break;
                    case 1:
                        passingIntent(451);
                        break;
                    case 2:
                        passingIntent(452);
                        break;
                    case 3:
                        passingIntent(453);
                        break;
                    case 4:
                        passingIntent(454);
                        break;

                }
                break;

            case 6:
                switch (crop_enter_value)
                {
                    // Two rows, filled from the crop_3 string group, giving codes 460 and 461.
                    case 0:
                        passingIntent(460);
                        break;
                    case 1:
                        passingIntent(461);
                        break;
                }
                break;

            case 7:
                switch (crop_enter_value)
                {
                    case 0:
                        // Category 7 does not follow the 4-prefix pattern: its seven animal rows
                        // send 60 to 66.
                        passingIntent(60);
                        break;
                    case 1:
                        passingIntent(61);
                        break;
                    case 2:
                        passingIntent(62);
                        break;
                    case 3:
                        passingIntent(63);
                        break;
                    case 4:
                        passingIntent(64);
                        break;
                    case 5:
                        passingIntent(65);
                        break;
                    case 6:
                        passingIntent(66);
                        break;
                }
                break;

            case 11:
                switch (crop_enter_value)
                {
                    case 0:
                        // The three rows of category 11 send 110 to 112, that is, the category
                        // number followed by the position.
                        passingIntent(110);
                        break;
                    case 1:
                        passingIntent(111);
                        break;
                    case 2:
                        passingIntent(112);
                        break;
                }
                break;

            case 12:
                switch (crop_enter_value)
                {
                    // The same scheme as category 11: 120 and 121 for the two rows.
                    case 0:
                        passingIntent(120);
                        break;
                    case 1:
                        passingIntent(121);
                        break;
                }
                break;

            case 13:
                switch (crop_enter_value)
                {
                    // The same scheme again: 130 and 131 for the two rows of category 13.
                    case 0:
                        passingIntent(130);
                        break;
                    case 1:
                        passingIntent(131);
                        break;
                }
                break;

            case 77:
                switch (crop_enter_value)
                {
                    // Category 77 uses the prefix 477, so its nine rows send 4770 to 4778. These
                    // do not overlap category 7's codes 60 to 66.
                    case 0:
                        passingIntent(4770);
                        break;
                    case 1:
                        passingIntent(4771);
                        break;
                    case 2:
                        passingIntent(4772);
                        break;
                    case 3:
                        passingIntent(4773);
                        break;
                    case 4:
                        passingIntent(4774);
                        break;
                    case 5:
                        passingIntent(4775);
                        break;
                    case 6:
                        passingIntent(4776);
                        break;
                    case 7:
                        passingIntent(4777);
                        break;
                    case 8:
                        passingIntent(4778);
                        break;

                }
                break;

            case 777:
                switch (crop_enter_value)
                {
                    case 0:
                        // Category 777 has only one row, and its code is 7770.
                        passingIntent(7770);
                        break;
                }
                break;

        }

        // The result is 0 on every path. By the time it returns, any navigation has already been
        // started inside the switch.
        return 0;
    }

    /**
     * Wraps the code in a Bundle under "value" and starts DirectReader. This activity stays on the
     * back stack, so leaving the reader returns to the same list.
     */
    private void passingIntent(int value){

        Intent intent = new Intent(this, DirectReader.class);

        Bundle bundle = new Bundle();
        bundle.putInt("value",value);

        intent.putExtras(bundle);

        startActivity(intent);
    }
}
