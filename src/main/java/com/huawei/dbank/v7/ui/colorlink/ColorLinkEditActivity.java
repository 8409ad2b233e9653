/*
 * Screen where the user picks one file, either a local file that gets uploaded or a cloud file,
 * and collects up to TransferManager.maxCount phone numbers as ContactTagView tags. Each number
 * then gets an SMS holding the share text plus a link. Most state lives in the TransferManager
 * singleton: the contact list, the chosen file, the transfer state and the progress, so it
 * outlives a single instance of this activity. onResume re-attaches to that state and installs the
 * handler for request and transfer updates. refreshContacts rebuilds the tag area and then calls
 * refreshState, which redraws the file box, decides whether send is enabled and refreshes the
 * share text. The send button requests links with ColorLinkAddressesRequest, sendColorLinks texts
 * them out, and SmsReceiver reports each part.
 */
package com.huawei.dbank.v7.ui.colorlink;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.service.task.BaseTransfer;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.cache.ThumbnailLoader;
import com.huawei.dbank.v7.logic.model.FileItem;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.view.LabelValue;
import com.huawei.dbank.v7.logic.request.colorlink.ColorLinkAddressesRequest;
import com.huawei.dbank.v7.logic.request.colorlink.ColorLinkMetaRequest;
import com.huawei.dbank.v7.logic.storage.FileDataManager;
import com.huawei.dbank.v7.logic.storage.PhotoTempCache;
import com.huawei.dbank.v7.logic.transfer.TransferManager;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.colorlink.custom.ContactTagView;
import com.huawei.dbank.v7.ui.colorlink.custom.CustomLayout;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.launcher.LauncherActivity;
import com.huawei.dbank.v7.ui.upload.UploadAlbumListActivity;
import com.huawei.dbank.v7.util.AppUtil;
import com.huawei.dbank.v7.util.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColorLinkEditActivity extends DBankActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Shared by the receiver's IntentFilter in onCreate and by every send-status PendingIntent in
     * sendColorLinks. Both must use the same value, or the results never reach the receiver.
     */
    static String smsSendAction = "SMS_SEND_ACTIOIN";
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    ColorLinkEditActivity$SmsReceiver smsReceiver;
    private Handler handler = new ColorLinkMessageHandler(this);
    /**
     * After onResume this is the same list object as TransferManager.getItems(). Adding or
     * removing tags here therefore changes the list that refreshState and sendColorLinks read.
     */
    List<ContactTagView> contactViews = null;
    /**
     * Holds the addresses request started by the send button.
     */
    BaseTransfer pendingTask = null;
    EditText numberInput = null;
    RelativeLayout contentContainer = null;
    EditText fileNameInput = null;
    /**
     * While this is false, or the text is blank, updateFileName may overwrite the share text. It
     * resets the flag whenever it writes the default text.
     */
    boolean fileNameEdited = false;
    /**
     * Replaced each time a loading dialog is shown: for the metadata load in onResume and for the
     * address request on send.
     */
    LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Intent intent = getIntent();
        // In the launch extras, a non-empty "path" selects a cloud file to share, and a non-empty
        // "local_path" starts uploading that local file.
        if (intent != null) {
            Bundle bundleIntent = intent.getExtras();
            if (bundleIntent != null) {
                String cloudPath = bundleIntent.getString("path");
                if (cloudPath != null) {
                    if (!cloudPath.equalsIgnoreCase("")) {
                        TransferManager.getInstance().setFolder(FileDataManager.getInstance().findFileByPath(cloudPath));
                    }
                }
                String localPath = bundleIntent.getString("local_path");
                if (localPath != null) {
                    if (!localPath.equalsIgnoreCase("")) {
                        TransferManager.getInstance().startTransfer(new FileItem(localPath));
                    }
                }
            }
        }
        setContentView(R.layout.color_link_edit_page);
        FileDataManager.getInstance();
        FileDataManager.initUtils();
        ((Button) findViewById(R.id.color_link_send)).setOnClickListener(this);
        this.numberInput = (EditText) findViewById(R.id.edit_text_number);
        this.numberInput.addTextChangedListener(new SpaceEnterTextWatcher(this));
        this.fileNameInput = (EditText) findViewById(R.id.file_name);
        this.fileNameInput.addTextChangedListener(new EditDirtyWatcher(this));
        // Stays disabled until a file name exists; updateFileName enables it.
        this.fileNameInput.setEnabled(false);
        this.contentContainer = (RelativeLayout) findViewById(R.id.file_selected);
        this.contentContainer.setOnClickListener(this);
        this.contentContainer.setFocusable(true);
        // Not clickable until an upload fails. showFileItem then turns it on, so a tap retries the
        // upload.
        this.contentContainer.setClickable(false);
        IntentFilter intentFilter = new IntentFilter(smsSendAction);
        this.smsReceiver = new ColorLinkEditActivity$SmsReceiver(this);
        // Receives the outcome of every SMS part sent from this screen.
        registerReceiver(this.smsReceiver, intentFilter);
    }

    protected void onDestroy() {
        ((CustomLayout) findViewById(R.id.contact_container)).removeAllViews();
        unregisterReceiver(this.smsReceiver);
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        ((RelativeLayout) findViewById(R.id.color_link_edit)).setOnTouchListener(this);
        this.numberInput.setHeight(AppUtil.dpToPx(24.0f));
        this.numberInput.setOnTouchListener(this);
        this.numberInput.setOnKeyListener(new DeleteKeyListener(this));
        ((ImageView) findViewById(R.id.back_main)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.color_link_contats)).setOnClickListener(this);
        TransferManager.getInstance().setHandler(this.handler);
        // Reuses the tags held by TransferManager from an earlier instance. refreshContacts puts
        // all of them in one container, so clearing the first tag's parent frees them all. Android
        // rejects adding a view that still has a parent, so addView in refreshContacts would fail
        // without this.
        if (TransferManager.getInstance().getItems() != null) {
            this.contactViews = TransferManager.getInstance().getItems();
            if (this.contactViews.size() > 0) {
                if (!(this.contactViews.get(0) == null || ((ContactTagView) this.contactViews.get(0)).getParent() == null)) {
                    ((ViewGroup) ((ContactTagView) this.contactViews.get(0)).getParent()).removeAllViews();
                }
            }
            // Reused tags still point at the previous instance as their click listener, so each
            // one is re-pointed at this instance.
            for (ContactTagView cv : this.contactViews) {
                cv.setOnClickListener(this);
            }
        } else {
            // On a first visit, creates an empty list and hands it to TransferManager so both
            // refer to the same object.
            this.contactViews = new ArrayList();
            TransferManager.getInstance().setItems(this.contactViews);
        }
        // An empty name and number only redraw the existing tags and the file box.
        refreshContacts("", "");
        ImageView fileSelect = (ImageView) findViewById(R.id.color_link_file_select);
        fileSelect.setOnClickListener(this);
        fileSelect.setOnTouchListener(this);
        ImageView upload = (ImageView) findViewById(R.id.color_link_upload);
        upload.setOnClickListener(this);
        upload.setOnTouchListener(this);
        updateFileName();
        // Loads the color-link metadata only when the transfer is not paused and the user is
        // logged in, with a loading dialog shown over it.
        if (!TransferManager.paused && AppConfig.loggedIn) {
            this.loadingDialog = new LoadingDialog(AppConfig.topActivity);
            this.loadingDialog.setMessage(getText(R.string.show_loading));
            this.loadingDialog.setOnKeyListener(new DialogKeyFinishListener(this));
            new ColorLinkMetaRequest(this.handler, "https://api.cloud.example/rest.php").execute();
            this.loadingDialog.show();
        }
    }

    /**
     * Keeps clickable and enabled in step for the send button.
     */
    private void setSendButtonEnabled(Boolean enabled) {
        Button sendBtn = (Button) findViewById(R.id.color_link_send);
        if (enabled.booleanValue()) {
            sendBtn.setClickable(true);
            sendBtn.setEnabled(true);
            return;
        }
        sendBtn.setClickable(false);
        sendBtn.setEnabled(false);
    }

    /**
     * Touching the number field raises the soft keyboard (mode 4 is SOFT_INPUT_STATE_VISIBLE) and
     * leaves the event to the field. Touching any other view that uses this listener hides the
     * keyboard and turns typed text into a new tag with an empty label. For example, typing "
     * 5551234 " and then tapping the page adds "5551234". The method returns false on both paths,
     * so the touched view still gets its click.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if ((v instanceof EditText) && ((EditText) v) == this.numberInput) {
            AppConfig.topActivity.getWindow().setSoftInputMode(4);
            return false;
        }
        InputMethodManager imm;
        if (this.numberInput != null) {
            this.numberInput.clearFocus();
            imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null && imm.isActive(this.numberInput)) {
                imm.hideSoftInputFromWindow(this.numberInput.getWindowToken(), 0);
            }
        }
        String number = String.valueOf(this.numberInput.getText()).trim();
        if (number.length() > 0) {
            refreshContacts("", number);
        }
        return false;
    }

    public void onClick(View v) {
        // Request codes 2427 (contact picker) and 2428 (file chooser) are matched in
        // onActivityResult. Dialog ids 2429 to 2432 are built in onCreateDialog.
        switch (v.getId()) {
            case R.id.color_link_contats /*2131165263*/:
                Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                intent.setType("vnd.android.cursor.dir/phone_v2");
                startActivityForResult(intent, 2427);
                break;
            case R.id.color_link_file_select /*2131165270*/:
                // An empty name means no file is chosen yet. Otherwise dialog 2432 asks before the
                // current file is discarded.
                if (TransferManager.getInstance().getName().equals("")) {
                    intent = new Intent();
                    intent.setClass(this, ColorLinkFileSelectActivity.class);
                    startActivityForResult(intent, 2428);
                    break;
                }
                showDialog(2432);
                break;
            case R.id.color_link_upload /*2131165269*/:
                // Same check as file select, but it opens the album upload screen and asks with
                // dialog 2431 when a file is already chosen.
                if (TransferManager.getInstance().getName().equals("")) {
                    intent = new Intent();
                    intent.setClass(this, UploadAlbumListActivity.class);
                    AppConfig.networkType = 1;
                    startActivity(intent);
                    break;
                }
                showDialog(2431);
                break;
            case R.id.color_link_send /*2131165278*/:
                // Needs a ready SIM. It asks the server for one link per contact, sending the
                // folder path and the contact count.
                if (AppUtil.isSimReady()) {
                    this.loadingDialog = new LoadingDialog(AppConfig.topActivity);
                    this.loadingDialog.setMessage(getText(R.string.show_loading_rq));
                    this.loadingDialog.setOnKeyListener(new DialogKeyCancelListener(this));
                    ColorLinkAddressesRequest task = new ColorLinkAddressesRequest(this.handler, "https://api.cloud.example/rest.php");
                    task.setFilePath(TransferManager.getInstance().getFolderPath());
                    task.setUrlCount(TransferManager.getInstance().getItems().size());
                    this.pendingTask = task.execute();
                    this.loadingDialog.show();
                    break;
                }
                MessageDialogs.show(AppConfig.appContext, (int) R.string.sim_not_ready, 0);
                break;
            // Retries after a failed upload: it blocks further taps on the box, restarts the
            // current item and resets every tag to state 0.
            case R.id.file_selected /*2131165271*/:
                this.contentContainer.setClickable(false);
                TransferManager trans = TransferManager.getInstance();
                trans.startTransfer(trans.getCurrentItem());
                updateProgress(0);
                break;
            case R.id.back_main /*2131165256*/:
                intent = new Intent();
                intent.setClass(AppConfig.topActivity, LauncherActivity.class);
                AppConfig.topActivity.startActivity(intent);
                finish();
                break;
        }
        // Tags arrive here because refreshContacts and onResume set this activity as their click
        // listener. Each tap steps the state 0, 1, 2, 3 and back to 0, and reaching 2 or 3 removes
        // the tag and redraws. For example, a tag in state 1 moves to 2 and is removed, while one
        // in state 3 wraps to 0 and stays.
        if (v instanceof ContactTagView) {
            int status = ((ContactTagView) v).getState();
            status = (status + 1) % 4;
            ((ContactTagView) v).setState(status);
            v.invalidate();
            if (status > 1) {
                this.contactViews.remove(v);
                refreshContacts("", "");
            }
        }
    }

    /**
     * Puts the same state on every tag: 0 on retry, and 2 on upload failure, which refreshState
     * treats as blocking send.
     */
    private void updateProgress(int status) {
        for (ContactTagView cv : this.contactViews) {
            cv.setState(status);
            cv.invalidate();
        }
    }

    /**
     * Rebuilds the file box for the item being transferred, with its thumbnail (or the type icon
     * when none loads), its name and a progress bar at percent. Size and time are hidden, and send
     * is disabled while the upload runs. Does nothing when there is no current item.
     */
    void showUploadProgress(int percent) {
        if (TransferManager.getInstance().getCurrentItem() != null) {
            this.contentContainer.removeAllViews();
            // Inflating with contentContainer as root attaches the layout and returns the
            // container itself, so the lookups below search inside it.
            RelativeLayout fileItem = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.color_link_file_item, this.contentContainer);
            TextView name = (TextView) fileItem.findViewById(R.id.file_item_name);
            name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            name.setSingleLine(true);
            PhotoView thumbnail = (PhotoView) fileItem.findViewById(R.id.image_thumbnail);
            Bitmap bmp = ThumbnailLoader.loadThumbnail(TransferManager.getInstance().getCurrentItem().path,
                    new File(TransferManager.getInstance().getCurrentItem().path).lastModified());
            if (bmp != null) {
                thumbnail.setImageBitmap(bmp);
            } else {
                thumbnail.setImageBitmap(AppUtil.getFileIconSmall(TransferManager.getInstance().getCurrentItem().type));
            }
            View progressBar = fileItem.findViewById(R.id.progressbar);
            name.setText(TransferManager.getInstance().getCurrentItem().name);
            TextView size = (TextView) fileItem.findViewById(R.id.file_item_size);
            TextView time = (TextView) fileItem.findViewById(R.id.file_item_time);
            size.setVisibility(8);
            time.setVisibility(8);
            progressBar.setVisibility(0);
            ((TextView) progressBar.findViewById(R.id.file_item_percent)).setText("(" + percent + "%)");
            ProgressBar bar = (ProgressBar) progressBar.findViewById(R.id.send_progress);
            bar.setVisibility(0);
            bar.setProgress(percent);
            setSendButtonEnabled(Boolean.valueOf(false));
        }
    }

    // Sends the share text by SMS to every contact, each with its own link while links last.
    void sendColorLinks(JsonArray result) {
        // Uses the edited share text. When that is blank, it uses the file_name_edit template with
        // its placeholder replaced by the shortened file name.
        String message = this.fileNameInput.getText().toString().trim();
        if (message.equals("")) {
            String name = TransferManager.getInstance().getName();
            message = getResources().getString(R.string.file_name_edit).replace("文件名", AppUtil.abbreviateMiddle(name));
        }
        SmsManager smsManager = SmsManager.getDefault();
        List<ContactTagView> contacts = TransferManager.getInstance().getItems();
        if (TransferManager.getInstance().getItems() != null) {
            int index = 0;
            // one request code per text: PendingIntents differing only in extras would be the same
            // one-shot intent, so only the first text's report would arrive.
            int requestCode = 0;
            for (ContactTagView cv : contacts) {
                String number = cv.getNumber();
                // Contacts beyond the number of returned links get no SMS. With 3 contacts and 2
                // links, the third contact is skipped.
                if (result.length() > index) {
                    String text = message;
                    try {
                        // index++ is evaluated before get, so a failed get still moves on to the
                        // next link, and this contact gets the text without a link.
                        text = message + " " + result.get(index++);
                        Log.i("ColorLink", text + "-" + text.length());
                    } catch (Exception e) {
                        LogWriter.log("ColorLink", e.getMessage());
                    }
                    // Long texts are split into SMS-sized parts, and each part gets its own status
                    // broadcast. The receiver therefore records every part separately.
                    for (String part : smsManager.divideMessage(text)) {
                        Intent intent = new Intent(smsSendAction);
                        intent.putExtra("phone", number);
                        intent.putExtra("text", part);
                        smsManager.sendTextMessage(number, null, part,
                                PendingIntent.getBroadcast(getApplicationContext(), requestCode++, intent, PendingIntent.FLAG_ONE_SHOT),
                                null);
                    }
                }
            }
        }
        // Resets TransferManager once all messages are queued, then redraws the tags and the file
        // box from the new state.
        TransferManager.getInstance().reset();
        refreshContacts("", "");
    }

    /**
     * Draws the chosen file into contentContainer. A FileItem is a local file whose look follows
     * the transfer state. A PhotoItem is a cloud file drawn from its metadata; its extension, type
     * code and image support are worked out here and written back onto the item.
     */
    private void showFileItem(Object meta) {
        this.contentContainer.removeAllViews();
        RelativeLayout fileItem = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.color_link_file_item, this.contentContainer);
        PhotoView thumbnail = (PhotoView) fileItem.findViewById(R.id.image_thumbnail);
        TextView name = (TextView) fileItem.findViewById(R.id.file_item_name);
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        name.setSingleLine(true);
        TextView size = (TextView) fileItem.findViewById(R.id.file_item_size);
        TextView time = (TextView) fileItem.findViewById(R.id.file_item_time);
        View progressBar = fileItem.findViewById(R.id.progressbar);
        int an;
        if (meta instanceof FileItem) {
            thumbnail.setImageBitmap(AppUtil.getFileIconSmall(((FileItem) meta).type));
            name.setText(((FileItem) meta).name);
            Bitmap bmp = ThumbnailLoader.loadThumbnail(((FileItem) meta).path, new File(((FileItem) meta).path).lastModified());
            if (bmp != null) {
                thumbnail.setImageBitmap(bmp);
            }
            // State 0 shows upload progress and state 1 shows size and time. State 2 shows the
            // failure text, makes the box tappable for a retry and marks every tag with state 2,
            // so refreshState keeps send disabled. Any other state leaves the layout defaults.
            switch (TransferManager.getInstance().getState()) {
                case 0:
                    size.setVisibility(8);
                    time.setVisibility(8);
                    progressBar.setVisibility(0);
                    ((TextView) fileItem.findViewById(R.id.file_item_percent)).setText("(" + TransferManager.getInstance().getProgress() + "%)");
                    ProgressBar bar = (ProgressBar) fileItem.findViewById(R.id.send_progress);
                    bar.setVisibility(0);
                    bar.setProgress(TransferManager.getInstance().getProgress());
                    return;
                case 1:
                    progressBar.setVisibility(8);
                    size.setVisibility(0);
                    time.setVisibility(0);
                    size.setText(((FileItem) meta).sizeText);
                    size.setTextColor(getResources().getColor(R.color.file_info));
                    time.setText(((FileItem) meta).modifiedText);
                    return;
                case 2:
                    size.setText((int) R.string.loading_failed);
                    size.setTextColor(getResources().getColor(R.color.file_info_red));
                    this.contentContainer.setClickable(true);
                    updateProgress(2);
                    time.setText("");
                    return;
                default:
                    return;
            }
        } else if (meta instanceof PhotoItem) {
            name.setText(((PhotoItem) meta).name);
            size.setText(AppUtil.formatSize(((PhotoItem) meta).size));
            size.setTextColor(getResources().getColor(R.color.file_info));
            time.setText(((PhotoItem) meta).modifyTime);
            // The extension is the text after the last dot, so "a.b.jpg" gives "jpg". A name
            // without a dot gets the unknown type and code 9, and that check comes before
            // isDirectory.
            an = ((PhotoItem) meta).name.lastIndexOf('.');
            if (an == -1) {
                ((PhotoItem) meta).fileType = AppConfig.unknownValue;
            } else {
                ((PhotoItem) meta).fileType = ((PhotoItem) meta).name.substring(an + 1);
            }
            ((PhotoItem) meta).photoSupported = AppUtil.isImageFile(((PhotoItem) meta).fileType);
            if (an == -1) {
                ((PhotoItem) meta).fileTypeCode = 9;
            } else if (((PhotoItem) meta).isDirectory) {
                ((PhotoItem) meta).fileTypeCode = 1;
            } else {
                ((PhotoItem) meta).fileTypeCode = AppUtil.getFileTypeCode(((PhotoItem) meta).name.substring(an + 1));
            }
            // The type icon is drawn first and stays if no picture arrives. A cached picture
            // replaces it at once; otherwise the view is tagged with the path and handed to the
            // item, which is asked to load its thumbnail.
            thumbnail.setImageBitmap(AppUtil.getFileIconSmall(((PhotoItem) meta).fileTypeCode));
            if (((PhotoItem) meta).photoSupported) {
                Bitmap pic = PhotoTempCache.getInstance().getPictureByUrl(((PhotoItem) meta).path);
                if (pic != null) {
                    thumbnail.setImageBitmap(pic);
                } else {
                    thumbnail.tag = ((PhotoItem) meta).path;
                    ((PhotoItem) meta).setImageView(thumbnail);
                    ((PhotoItem) meta).loadThumbnail(0, null);
                }
            }
        }
    }

    /**
     * Rebuilds the tag area from contactViews and then may add one new contact. i counts the tags
     * placed and starts at 0 because the container was just emptied. Tags past
     * TransferManager.maxCount are not shown, and dialog 2429 appears instead. Example: with
     * maxCount 5 and 4 tags, a new number is added as the fifth tag and the input field is left
     * out. Any further number then opens the dialog.
     */
    void refreshContacts(String name, String number) {
        CustomLayout container = (CustomLayout) findViewById(R.id.contact_container);
        container.removeAllViews();
        int i = container.getChildCount();
        if (this.contactViews.size() > 0) {
            for (ContactTagView cv : this.contactViews) {
                if (i < TransferManager.maxCount) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.topMargin = AppUtil.dpToPx(6.0f);
                    params.rightMargin = AppUtil.dpToPx(5.3f);
                    // Resets each tag to state 0, dropping any failure or progress marking;
                    // refreshState may set it again through showFileItem.
                    cv.setState(0);
                    cv.invalidate();
                    container.addView(cv, params);
                    i++;
                } else {
                    showDialog(2429);
                    break;
                }
            }
        }
        if (!number.equalsIgnoreCase("")) {
            boolean exist = false;
            for (ContactTagView cv2 : this.contactViews) {
                if (cv2.getNumber().equals(number)) {
                    MessageDialogs.show(AppConfig.appContext, "\u8054\u7cfb\u4eba\u91cd\u590d", 1);
                    exist = true;
                    break;
                }
            }
            // The capacity check comes after the duplicate check, so a duplicate number on a full
            // list shows both the message and the dialog.
            if (i >= TransferManager.maxCount) {
                showDialog(2429);
            } else if (!exist) {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
                params2.topMargin = AppUtil.dpToPx(6.0f);
                params2.rightMargin = AppUtil.dpToPx(5.3f);
                ContactTagView tagView = new ContactTagView(this);
                tagView.setLabel(name);
                tagView.setNumber(number);
                tagView.setOnClickListener(this);
                tagView.invalidate();
                this.contactViews.add(tagView);
                container.addView(tagView, params2);
                i++;
            }
        }
        // The number field always goes last and appears only while there is room. With no tags it
        // keeps its text and shows the address tip. Otherwise its text is cleared, since any typed
        // number has just become a tag.
        if (i < TransferManager.maxCount) {
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
            params3.topMargin = AppUtil.dpToPx(6.0f);
            if (i == 0) {
                params3.rightMargin = AppUtil.dpToPx(5.3f);
                this.numberInput.setHint((int) R.string.address_tip);
                this.numberInput.setVisibility(0);
                container.addView(this.numberInput, params3);
            } else {
                params3.rightMargin = AppUtil.dpToPx(5.3f);
                this.numberInput.setText("");
                this.numberInput.setHint("\u7ee7\u7eed\u8f93\u5165\u6216\u9009\u62e9\u8054\u7cfb\u4eba");
                this.numberInput.setVisibility(0);
                container.addView(this.numberInput, params3);
            }
            container.invalidate();
        }
        refreshState();
    }

    /**
     * Decides what the file box shows and whether send is enabled. A cloud file set through
     * setFolder takes precedence over a local upload item. Send needs at least one contact and no
     * tag in state 2. A local item also needs transfer state 1: state 0 disables send, and any
     * other state leaves the button as it was. With no file at all, send is off and a prompt fills
     * the box.
     */
    final void refreshState() {
        boolean mayEnabled;
        TransferManager trans = TransferManager.getInstance();
        List contacts = trans.getItems();
        if (contacts.size() > 0) {
            mayEnabled = true;
        } else {
            mayEnabled = false;
        }
        if (trans.getFolder() != null) {
            showFileItem(trans.getFolder());
            Iterator i = contacts.iterator();
            while (i.hasNext()) {
                if (((ContactTagView) i.next()).getState() == 2) {
                    mayEnabled = false;
                    break;
                }
            }
            setSendButtonEnabled(Boolean.valueOf(mayEnabled));
        } else if (trans.getCurrentItem() != null) {
            showFileItem(trans.getCurrentItem());
            if (trans.getState() == 1) {
                Iterator j = contacts.iterator();
                while (j.hasNext()) {
                    if (((ContactTagView) j.next()).getState() == 2) {
                        mayEnabled = false;
                        break;
                    }
                }
                setSendButtonEnabled(Boolean.valueOf(mayEnabled));
            } else if (trans.getState() == 0) {
                setSendButtonEnabled(Boolean.valueOf(false));
            }
        } else {
            setSendButtonEnabled(Boolean.valueOf(false));
            this.contentContainer.removeAllViews();
            TextView prompt = new TextView(this);
            prompt.setText(getResources().getString(R.string.file_select_tip));
            prompt.setTextColor(getResources().getColor(R.color.file_info));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.leftMargin = AppUtil.dpToPx(8.0f);
            params.topMargin = AppUtil.dpToPx(10.67f);
            this.contentContainer.addView(prompt, params);
        }
        updateFileName();
    }

    /**
     * Keeps the share text in step with the chosen file name. With no name, it shows the bare
     * template, clears the edited flag and locks the field. Otherwise it rewrites the text from
     * the template, unless the user has edited it to something non-blank.
     */
    protected final void updateFileName() {
        String name = TransferManager.getInstance().getName();
        if (name.equals("")) {
            this.fileNameInput.setText(getResources().getString(R.string.file_name_edit));
            this.fileNameEdited = false;
            this.fileNameInput.setEnabled(false);
            return;
        }
        this.fileNameInput.setEnabled(true);
        if (!this.fileNameEdited || this.fileNameInput.getText().toString().trim().equals("")) {
            this.fileNameInput.setText(getResources().getString(R.string.file_name_edit).replace("文件名", AppUtil.abbreviateMiddle(name)));
            this.fileNameEdited = false;
        }
        // The length limit is 40 minus the extension length. For "photo.jpg" the dot is at 5 and
        // the length is 9, so 9 - 5 - 1 = 3 and the limit is 37; a name without a dot keeps 40.
        int dot = name.lastIndexOf(".");
        TransferManager.setMaxLength(this.fileNameInput, 40 - (dot == -1 ? 0 : name.length() - dot - 1));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key-down of the back key (action 0, key code 4), returns to the launcher and
        // finishes. The event still goes on to the default handling.
        if (event.getAction() == 0 && event.getKeyCode() == 4) {
            Intent intent = new Intent();
            intent.setClass(AppConfig.topActivity, LauncherActivity.class);
            AppConfig.topActivity.startActivity(intent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2428 is the file chooser, and cancelled results are ignored. Only the first entry of
        // each list is used. A local choice starts an upload and wins over a cloud choice, which
        // only sets the folder.
        if (requestCode != 2427) {
            if (requestCode == 2428 && resultCode == -1) {
                ArrayList<String> items = intent.getExtras().getStringArrayList("local");
                ArrayList<String> cloudItems = intent.getExtras().getStringArrayList("netdisk");
                if (items != null && items.size() > 0) {
                    TransferManager.getInstance().startTransfer(new FileItem((String) items.get(0)));
                    updateFileName();
                } else if (cloudItems != null && cloudItems.size() > 0) {
                    TransferManager.getInstance().setFolder(FileDataManager.getInstance().findFileByPath((String) cloudItems.get(0)));
                    updateFileName();
                }
            }
        } else if (resultCode == -1) {
            LabelValue lv = new LabelValue();
            Uri uri = intent.getData();
            try {
                Cursor cur = managedQuery(uri, null, null, null, null);
                if (cur.moveToFirst()) {
                    int namePos = cur.getColumnIndex("display_name");
                    String contact = cur.getString(namePos);
                    if (cur.getString(cur.getColumnIndex("has_phone_number")).equalsIgnoreCase("1")) {
                        String phoneNo = cur.getString(cur.getColumnIndex("data1"));
                        if (!(phoneNo == null || phoneNo.equalsIgnoreCase(""))) {
                            lv.setValue(phoneNo);
                            lv.setLabel(contact);
                        }
                    }
                }
                refreshContacts(lv.getLabel(), lv.getValue());
            } catch (Exception e) {
                // Only a SecurityException is reported to the user; other exceptions are dropped
                // without a message.
                if (e instanceof SecurityException) {
                    MessageDialogs.show(AppConfig.appContext, (int) R.string.security_permission_warning_message, 1);
                }
            }
        }
    }

    /**
     * The ids come from showDialog calls in this class: 2429 when contacts exceed maxCount, and
     * 2431 and 2432 before a chosen file is discarded for the album upload or the file chooser.
     * Dialog 2430 fills the XX token with the formatted maximum size and # with the prefix.
     */
    protected Dialog onCreateDialog(int id) {
        String message;
        switch (id) {
            case 2429:
                return new AlertDialogBuilder(AppConfig.topActivity).setTitle((int) R.string.dbank_note).setMessage(getResources().getString(R.string.color_link_overflow_info)).setPositiveButton((int) R.string.ok, new VipLinkClickListener(this)).setNegativeButton((int) R.string.cancel, new EditDismissClickListener(this)).setOnBackKeyListener(new EditPopupBackKeyListener(this)).build();
            case 2430:
                return new AlertDialogBuilder(AppConfig.topActivity).setTitle((int) R.string.dbank_note).setMessage(getResources().getString(R.string.color_record_not_available).replace("XX", AppUtil.formatSize(TransferManager.maxSize)).replace("#", TransferManager.prefix)).setPositiveButton((int) R.string.ok, new EditVipLinkClickListener(this)).setNegativeButton((int) R.string.cancel, new EditNeutralClickListener(this)).setOnBackKeyListener(new EditKeyIgnoreListener(this)).build();
            case 2431:
                message = getResources().getString(R.string.file_discard_tip);
                return new AlertDialogBuilder(AppConfig.topActivity).setTitle((int) R.string.file_discard_title).setMessage(message).setPositiveButton((int) R.string.main_leave, new UploadAlbumClickListener(this)).setNegativeButton((int) R.string.cancel, new EditCancelClickListener(this)).setOnBackKeyListener(new EditDialogBackKeyListener(this)).build();
            case 2432:
                message = getResources().getString(R.string.file_discard_tip);
                return new AlertDialogBuilder(AppConfig.topActivity).setTitle((int) R.string.file_discard_title).setMessage(message).setPositiveButton((int) R.string.main_leave, new FileSelectLaunchClickListener(this)).setNegativeButton((int) R.string.cancel, new EditIgnoreClickListener(this)).setOnBackKeyListener(new BackKeyLogListener(this)).build();
            default:
                return super.onCreateDialog(id);
        }
    }
}
