/*
 * Lets the user add a face to a cat-eye device or edit or delete one already stored there. The
 * page shows the photo in a circle and offers eight fixed relationship labels in a grid. Factory
 * methods pack the mode, device, face and local photo path into arguments, and getBundleData
 * unpacks them and decides whether a server URL already exists. Confirm or Update either uploads
 * the local file first (uploadPic then setFace) or posts straight away with the known URL. A
 * successful save or delete posts EventBus event 14 and pops the page.
 */
package com.brirolor.smarthome.page.cateye.face.editface;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.ui.loadmoreview.bean.StringItemBean;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.UrlBean;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFace;
import com.brirolor.smarthome.page.cateye.face.TakeFaceFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditFaceFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    private ImageView imvHead;
    private ImageView imvRetake;
    private GridView gridView;
    private Button btnDelete;
    private Button btnUpdate;
    private Button btnConfirm;

    public static final int PAGE_TYPE_ADD = 0;
    public static final int PAGE_TYPE_EDIT = 1;

    private int pageType;
    private String picPath;
    private String picName;
    /**
     * Server URL of the photo. Null means the local file at picPath/picName must be uploaded
     * before saving; non-null means it can be sent as is.
     */
    private String picUrl;
    private Machine catEyeMachine;
    private CatEyeFace catEyeFace;
    private List<StringItemBean> nameList;
    private FaceLabelAdapter mAdapter;

    /**
     * Add mode. A null path or name is left out of the arguments, so getBundleData reads it back
     * as null.
     */
    public static EditFaceFragment newInstanceToAdd(Machine catEyeMachine, String picPath, String name) {
        Bundle args = new Bundle();
        args.putInt("pageType", PAGE_TYPE_ADD);
        if (picPath != null) {
            args.putString("picPath", picPath);
        }
        if (name != null) {
            args.putString("picName", name);
        }
        args.putSerializable("catEyeMachine", catEyeMachine);
        EditFaceFragment fragment = new EditFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode with no new photo: getBundleData then copies the face's stored URL into picUrl, so
     * Update skips the upload.
     */
    public static EditFaceFragment newInstanceToEdit(Machine catEyeMachine, CatEyeFace catEyeFace) {
        Bundle args = new Bundle();
        args.putInt("pageType", PAGE_TYPE_EDIT);
        args.putSerializable("catEyeMachine", catEyeMachine);
        args.putSerializable("catEyeFace", catEyeFace);
        EditFaceFragment fragment = new EditFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Edit mode after a retake: the new local photo is passed in, so picUrl stays null and Update
     * uploads it first.
     */
    public static EditFaceFragment newInstanceToEdit(Machine catEyeMachine, CatEyeFace catEyeFace,
                                                     String picPath, String picName) {
        Bundle args = new Bundle();
        args.putInt("pageType", PAGE_TYPE_EDIT);
        args.putSerializable("catEyeMachine", catEyeMachine);
        args.putSerializable("catEyeFace", catEyeFace);
        if (picPath != null) {
            args.putString("picPath", picPath);
        }
        if (picName != null) {
            args.putString("picName", picName);
        }
        EditFaceFragment fragment = new EditFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_edit_face;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        Bundle bundle = getArguments();
        getBundleData(bundle);
        initViews();
        initListeners();
    }

    /**
     * Runs when this page receives new arguments, such as a new photo. Every field is read again,
     * but the head image is reloaded only when both path and name are present, and the label
     * selection is kept.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        getBundleData(args);
        if (picPath != null && picName != null){
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.drawable.head_uncle_black);
            Glide.with(this).load(new File(picPath, picName)).apply(options).into(imvHead);
        }
    }

    private void getBundleData(Bundle bundle) {
        pageType = bundle.getInt("pageType");
        picPath = bundle.getString("picPath");
        picName = bundle.getString("picName");
        catEyeMachine = (Machine) bundle.getSerializable("catEyeMachine");
        catEyeFace = (CatEyeFace) bundle.getSerializable("catEyeFace");
        // Example: in edit mode with path and name both null, picUrl becomes the face's URL. If
        // either one is set, picUrl is null, which forces an upload on save.
        if (pageType == PAGE_TYPE_EDIT && picPath == null && picName == null){
            picUrl = catEyeFace.getFileURL();
        } else {
            picUrl = null;
        }
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        imvHead = findView(R.id.imvHead);
        imvRetake = findView(R.id.imvRetake);
        gridView = findView(R.id.gridView);
        btnDelete = findView(R.id.btnDelete);
        btnUpdate = findView(R.id.btnUpdate);
        btnConfirm = findView(R.id.btnConfirm);
        // Add mode hides retake, delete and update and shows only Confirm, loading the local photo
        // file.
        if (pageType == PAGE_TYPE_ADD){
            toolBal.setTitle("添加成员");
            imvRetake.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.drawable.head_uncle);
            Glide.with(this).load(new File(picPath, picName)).apply(options).into(imvHead);
        } else {
            toolBal.setTitle("修改成员信息");
            btnDelete.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            imvHead.setBackground(getContext().getResources().getDrawable(R.drawable.head_uncle_black));
            imvHead.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_retake_photo));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.drawable.head_uncle_black);
            // Edit mode loads the face image from its stored URL, not from any local path.
            Glide.with(this).load(catEyeFace.getFileURL()).apply(options).into(imvHead);
        }
        initAdapter();
    }

    private void initAdapter() {
        nameList = new ArrayList<>();
        nameList.add(new StringItemBean("爸爸"));
        nameList.add(new StringItemBean("妈妈"));
        nameList.add(new StringItemBean("爷爷"));
        nameList.add(new StringItemBean("奶奶"));
        nameList.add(new StringItemBean("老公"));
        nameList.add(new StringItemBean("老婆"));
        nameList.add(new StringItemBean("儿子"));
        nameList.add(new StringItemBean("女儿"));
        // Default selection is the first label. In edit mode the face's nickname is matched
        // exactly against the labels: for example "奶奶" selects index 3. A nickname not in the list
        // leaves index 0.
        int index = 0;
        if (pageType == PAGE_TYPE_EDIT && catEyeFace != null){
            for (int i = 0; i < nameList.size(); i++) {
                if (nameList.get(i).getString().equals(catEyeFace.getNickName())){
                    index = i;
                    break;
                }
            }
        }
        mAdapter = new FaceLabelAdapter(nameList, index);
        // Five columns put the eight labels in two rows of 5 and 3.
        gridView.setNumColumns(5);
        gridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.qb_px_22));
        gridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.qb_px_22));
        gridView.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        // Only edit mode makes the head area tappable to retake the photo.
        if (pageType == PAGE_TYPE_EDIT){
            findView(R.id.vgHead).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is matched by its runtime id, because it comes from the custom toolbar
        // rather than a fixed layout id.
        if (v.getId() == toolBal.getLeftBtn().getId()){
            pop();
        } else if (v.getId() == R.id.btnConfirm || v.getId() == R.id.btnUpdate){
            // Confirm and Update share this path. After one successful upload picUrl is cached, so
            // a retry after a failed save posts again without uploading again.
            if (picUrl == null){
                uploadPic();
            } else {
                setFace(picUrl);
            }
        } else if (v.getId() == R.id.vgHead){
            // Camera and storage permissions are both requested before the retake page opens with
            // this device and face. Rejection does nothing.
            checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    start(TakeFaceFragment.newInstance(catEyeMachine, catEyeFace));
                }
                @Override
                public void onReject() {}
            });

        } else if (v.getId() == R.id.btnDelete){
            // Deletion runs only after the user confirms in the tip dialog.
            String msg = "确认删除人脸吗？";
            showTipDialog(msg, new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    deleteFace();
                }
                @Override
                public void onCancel() {}
            });
        }
    }

    private void uploadPic() {
        RestClient.builder().exitPageAutoCancel(this)
                .loading(getContext())
                .url("/smarthome/api/catEye/uploadFaceImages")
                .uploadFile("file", new File(picPath, picName))
                .callback(new ResultData3CallBack<UrlBean>(UrlBean.class) {
                    @Override
                    public void onSuccess(UrlBean urlBean) {
                        // Keep the uploaded URL so later saves reuse it.
                        picUrl = urlBean.getUrl();
                        setFace(urlBean.getUrl());
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        showShort(errMsg);
                    }
                })
                .build()
                .upload();
    }

    /** 新增/修改 人脸 **/
    public void setFace(final String url) {
        // The nickname is whichever label the adapter currently has selected.
        String nickName = nameList.get(mAdapter.getCurrentPosition()).getString();
        // In add mode no face was passed in, so a new one is built here.
        if (catEyeFace == null){
            catEyeFace = new CatEyeFace();
        }
        // Add mode sends a null id. Edit mode keeps the existing id so the same face is updated.
        catEyeFace.setId(pageType == PAGE_TYPE_ADD ? null : catEyeFace.getId());
        catEyeFace.setNickName(nickName);
        catEyeFace.setNum(catEyeMachine.getDeviceNum());
        catEyeFace.setFileURL(url);
        catEyeFace.setTimeout(10L);
        RestClient.builder().exitPageAutoCancel(this)
                .loading(getContext())
                .url("/smarthome/api/catEye/face")
                .raw(GsonUtil.getGson().toJson(catEyeFace))
                .callback(new ResultData3CallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean success) {
                        // The server's Boolean decides the outcome. True shows success, posts the
                        // refresh event and closes the page. False shows a failure toast and
                        // leaves the user here to retry.
                        if (success){
                            showShort(pageType == PAGE_TYPE_ADD ? "添加成功" : "修改成功");
                            EventBus.getDefault().post(new EventData<>(14, null));
                            pop();
                        } else {
                            showShort(pageType == PAGE_TYPE_ADD ? "添加失败" : "修改失败");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        showShort(errMsg);
                    }
                })
                .build()
                .post();
    }

    /** 删除人脸 **/
    private void deleteFace() {
        // The path is built from the device number and the face id. For device "A1" and face id 7
        // it becomes "/smarthome/api/catEye/face/A1/7". This needs catEyeFace to be set, and the
        // delete button is shown only in edit mode.
        String url = "/smarthome/api/catEye/face" + "/" + catEyeMachine.getDeviceNum() + "/" + catEyeFace.getId();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url(url)
                .callback(new ResultData3CallBack<String>(String.class) {
                            @Override
                            public void onSuccess(String data) {
                                showShort("删除成功");
                                // Posts the same event as a successful add or update, then closes
                                // the page.
                                EventBus.getDefault().post(new EventData<>(14, null));
                                pop();
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                showShort(errMsg);
                            }
                        }
                )
                .build()
                .delete();
    }
}
