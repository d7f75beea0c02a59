/*
 * Pairs an existing extension folder with a downloaded archive. The first spinner lists
 * subdirectories of the game's "extension" directory, and picking one refills the second spinner
 * with the archives NonameUtils.fileFilter finds in the download directory for that folder's name.
 * The dirs list is filled once, while files is rebuilt on each folder selection. The install
 * button reads both spinners' current positions and starts ZipActivity with the archive as source
 * and the chosen folder as target.
 */
package jalvavia.nonameinstallhelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 扩展安装
 */
public class ExtensionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backs dirAdapter; filled and sorted once in initSpinner.
     */
    private ArrayList<File> dirs = new ArrayList<>();
    /**
     * Backs fileAdapter; cleared and refilled whenever the folder selection changes.
     */
    private ArrayList<File> files = new ArrayList<>();

    private Spinner createdSpinner;
    private Spinner downloadedSpinner;
    private Button installButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension);
        initView();
        initSpinner();
    }

    private void initSpinner() {
        File extensionDirectory = new File(NonameUtils.getNonameDirectory(), "extension");
        dirs.addAll(NonameUtils.getSubDirectories(extensionDirectory));
        // Names containing "玄武江湖" sort to the front. All other names go in descending order
        // because o2 is compared with o1; for example, "b" comes before "a".
        Collections.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.getName().contains("玄武江湖")) {
                    return -1;
                } else if (o2.getName().contains("玄武江湖")) {
                    return 1;
                }
                return o2.getName().compareTo(o1.getName());
            }
        });
        createdSpinner.setAdapter(dirAdapter);
        createdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner only reports positions it got from dirAdapter, so i is within dirs
                // here.
                File dir = dirs.get(i);
                // Clearing before refilling keeps a previous folder's archives out of the list.
                // notifyDataSetChanged makes the second spinner recount and redraw.
                files.clear();
                // The selected folder's name and ".zip" are the match arguments, so each folder
                // shows its own set of archives.
                files.addAll(NonameUtils.fileFilter(NonameUtils.getQQDownloadDirectory(), dir.getName(), ".zip"));
                fileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no folder selected the archive list is emptied, so getSelectedFile returns
                // null.
                files.clear();
                fileAdapter.notifyDataSetChanged();
            }
        });
        // Attached while still empty; the folder spinner's first selection event fills it.
        downloadedSpinner.setAdapter(fileAdapter);
    }

    private BaseAdapter dirAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return dirs.size();
        }

        @Override
        public Object getItem(int i) {
            return dirs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(ExtensionActivity.this, R.layout.spinner_text_item, null);
            }

            TextView textView = view.findViewById(R.id.item_text);
            textView.setText(dirs.get(i).getName());
            return view;
        }
    };

    private BaseAdapter fileAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(ExtensionActivity.this, R.layout.spinner_text_item, null);
            }
            TextView textView = view.findViewById(R.id.item_text);
            textView.setText(files.get(i).getName());
            return view;
        }
    };

    private void initView() {
        createdSpinner = findViewById(R.id.created_spinner);
        downloadedSpinner = findViewById(R.id.downloaded_spinner);
        installButton = findViewById(R.id.install_button);
        installButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.install_button:
                // Positions are read from the spinners at click time rather than cached in fields,
                // so the pair always matches what is on screen.
                File dir = getSelectedDir();
                File file = getSelectedFile();
                if (dir == null || file == null) {
                    showShortToast("请选择文件");
                    return;
                }
                Intent intent = new Intent(this, ZipActivity.class);
                intent.putExtra("fromPath", file.getAbsolutePath());
                intent.putExtra("toPath", dir.getAbsolutePath());
                startActivity(intent);
                break;
        }
    }

    private File getSelectedDir() {
        int position = createdSpinner.getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when nothing is selected, for example with an empty
        // list, so both bounds are tested.
        if (position >= 0 && position < dirs.size()) {
            return dirs.get(position);
        } else {
            return null;
        }
    }

    private File getSelectedFile() {
        int position = downloadedSpinner.getSelectedItemPosition();
        // Same bounds rule as getSelectedDir. The archive list can shrink on a folder change, and
        // a null result makes onClick show a toast.
        if (position >= 0 && position < files.size()) {
            return files.get(position);
        } else {
            return null;
        }
    }
}
