/*
 * Runs the same pick-and-hand-off flow as the skin screen, narrowed to .zip archives in the
 * download directory whose names contain both "安装器兼容" and "十周年卡牌". The files list backs the
 * adapter, and the selection listener stores the chosen entry in file. onClick passes that
 * archive, together with the directory from NonameUtils.getNonameDecadeCardDirectory, to
 * ZipActivity.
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
import java.util.List;

/**
 * 十周年卡牌安装（安装器兼容十周年卡牌包）
 */
public class DecadeCardInstallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once in onCreate before the adapter is attached, so the spinner's first count already
     * includes every match.
     */
    private List<File> files = new ArrayList<>();

    private Spinner skinSpinner;
    private Button installButton;

    /**
     * Null until the spinner reports a selection; with an empty list it never does, and install
     * then shows a toast.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decade_card_install);
        initView();

        File dir = NonameUtils.getQQDownloadDirectory();
        files.addAll(NonameUtils.fileFilter(dir, new NonameUtils.Filter<File>() {
            @Override
            public boolean filter(File file) {
                return file.getName().contains("安装器兼容")
                        && file.getName().contains("十周年卡牌")
                        && file.getName().endsWith(".zip");
            }
        }));

        skinSpinner.setAdapter(adapter);
        skinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner reports position 0 as soon as items exist, so the first archive
                // becomes the default. The check rejects any position at or beyond the list size.
                if (i >= 0 && files.size() > 0 && files.size() > i) {
                    file = files.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {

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
                view = View.inflate(DecadeCardInstallActivity.this, R.layout.spinner_text_item, null);
            }
            TextView textView = view.findViewById(R.id.item_text);
            textView.setText(files.get(i).getName());
            return view;
        }
    };

    private void initView() {
        skinSpinner = findViewById(R.id.skin_spinner);
        installButton = findViewById(R.id.install_button);
        installButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.install_button:
                // Covers an empty list, where no selection event ever set file.
                if (file == null) {
                    showShortToast("未选择文件");
                    return;
                }

                // The directory is passed on as returned, without an existence check or mkdirs
                // here.
                File imageDir = NonameUtils.getNonameDecadeCardDirectory();
                Intent intent = new Intent(this, ZipActivity.class);
                intent.putExtra("fromPath", file.getAbsolutePath());
                intent.putExtra("toPath", imageDir.getAbsolutePath());
                startActivity(intent);
                break;
        }
    }
}
