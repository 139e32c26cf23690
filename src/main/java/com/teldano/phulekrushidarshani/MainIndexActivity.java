package com.teldano.phulekrushidarshani;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Launcher. Hosts the crop index and the chapter viewer in one container, with the book's chapters
 * in a drawer, and opens the About screen from the menu.
 */
public class MainIndexActivity extends AppCompatActivity {

    DrawerLayout mDrawerLayout;
    private ListView chapter_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_index);

        // The readers look for their files here, and a finished download is moved in here.
        File mpkv = new File(Environment.getExternalStorageDirectory(), "mpkv");
        if (!mpkv.exists())
            mpkv.mkdirs();

        mDrawerLayout = findViewById(R.id.drawer_layout);
        chapter_list = findViewById(R.id.chapter_listView);
        chapter_list.setAdapter(new ArrayAdapter<String>(this, R.layout.simplerow, getResources().getStringArray(R.array.chapters)));
        chapter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chapter(position + 1);
            }
        });

        if (savedInstanceState == null)
            showFragment(new CropIndexFragment());
    }

    /**
     * Chapter 4 is the crop index, chapters 6, 11 and 12 are CropActivity sections 7, 11 and 12, and
     * any other chapter n goes to DirectReadFragment as the "value" n.
     */
    private void chapter(int n)
    {
        mDrawerLayout.closeDrawers();
        switch (n)
        {
            case 4:
                showFragment(new CropIndexFragment());
                break;
            case 6:
                openCrop(7);
                break;
            case 11:
                openCrop(11);
                break;
            case 12:
                openCrop(12);
                break;
            default:
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("value", n).apply();
                showFragment(new DirectReadFragment());
        }
    }

    private void openCrop(int crop)
    {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("crop", crop);
        startActivity(intent);
    }

    private void showFragment(Fragment fragment)
    {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_about_us)
        {
            startActivity(new Intent(this, AboutUsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
