/*
 * Lists .zip archives from the download directory that NonameUtils.fileFilter matches for "完整包"
 * and then for "离线包", and lets the user pick one. Install starts ZipActivity with that archive as
 * source and the game's root directory as target. The files list backs the adapter, the selection
 * listener keeps file in step with the spinner, and onClick reads file.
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

/**
 * 无名杀完整包安装
 */
public class MainInstallActivity extends BaseActivity implements View.OnClickListener {

    private Spinner spinner;
    private Button installButton;

    /**
     * Declared before files, but the adapter reads files only when the spinner calls it after
     * onCreate, by which point the field is initialized.
     */
    private BaseAdapter baseAdapter = new BaseAdapter() {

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
                view = View.inflate(MainInstallActivity.this, R.layout.spinner_text_item, null);
            }
            TextView textView = view.findViewById(R.id.item_text);
            textView.setText(files.get(i).getName());
            return view;
        }
    };

    private ArrayList<File> files = new ArrayList<>();

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_install);
        initView();
        initSpinner();
    }

    private void initSpinner() {
        File dir = NonameUtils.getQQDownloadDirectory();
        // Full-package matches are added first and offline matches after them, and the spinner
        // shows them in that order.
        files.addAll(NonameUtils.fileFilter(dir, "完整包", ".zip"));
        files.addAll(NonameUtils.fileFilter(dir, "离线包", ".zip"));

        // Only a hint: the spinner is still attached. With no items, file stays null and install
        // shows its own toast.
        if (files.size() == 0) {
            showShortToast("未检测到完整包或离线包！");
        }

        spinner.setAdapter(baseAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is reported once items exist, so the first archive is preselected.
                // The bounds test rejects any position at or beyond the list size.
                if (i >= 0 && files.size() > 0 && files.size() > i) {
                    file = files.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clearing file here makes onClick refuse rather than use an earlier pick.
                file = null;
            }
        });
    }

    private void initView() {
        spinner = findViewById(R.id.spinner);
        installButton = findViewById(R.id.install_button);
        installButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.install_button:
                if (file == null) {
                    showShortToast("未选择文件！");
                    return;
                }

                // The archive goes into the game's root directory itself, not into a subfolder.
                File noname = NonameUtils.getNonameDirectory();
                Intent intent = new Intent(this, ZipActivity.class);
                intent.putExtra("fromPath", file.getAbsolutePath());
                intent.putExtra("toPath", noname.getAbsolutePath());
                startActivity(intent);
                break;
        }
    }
}
