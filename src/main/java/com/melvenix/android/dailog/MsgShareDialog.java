/*
 * Fills a share dialog with a preview of what is being shared and an editable message.
 * createContentView inflates the layout and caches the header, icon, name, size and input views,
 * so it has to run before any init method touches those fields. The init methods choose the
 * header, icon and prefilled text for each content type. They then fill the title template with a
 * type label and pass it to initShareTitle, and getEditTextString returns the trimmed message.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StatusUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.List;

public class MsgShareDialog extends BaseShareDialog{

	private View headerView;
	private ImageView icon;
	private TextView tvName;
	private TextView tvSize;
	private EditText editInput;
	
	public MsgShareDialog(Activity act) {
		super(act);
	}

	@Override
	public View createContentView() {
		View view = LayoutInflater.from(mAct).inflate(R.layout.biz_dialog_share_msg, null);
		headerView = view.findViewById(R.id.dialog_share_header);
		icon = (ImageView) view.findViewById(R.id.dialog_share_header_icon);
		tvName = (TextView) view.findViewById(R.id.dialog_share_header_name);
		tvSize = (TextView) view.findViewById(R.id.dialog_share_header_size);
		editInput = (EditText) view.findViewById(R.id.dialog_share_edit);
		return view;
	}

	@Override
	public String getEditTextString() {
		// Trimmed, so input made only of spaces gives an empty string.
		return editInput.getText().toString().trim();
	}

	/**
	 * 初始化话用来跳转的分享信息(文字,图片,文件等)
	 * 
	 * @param recMsg
	 * @param group
	 */
	@Override
	public void initShareContentByMsg(RecMessageItem recMsg, Group group) {
		// A null message leaves the dialog unchanged. The title template's %s receives a content
		// label, and the template ends with the current customer name from
		// ShellContextParamsModule.
		if (recMsg != null) {
			editInput.setText(recMsg.content);
			String strTitle = "分享%s到" + ShellContextParamsModule.getInstance().getCurCustName();
			// Type 2 shows no header; types 6, 8 and 10 take their preview from the first
			// attachment in param.
			switch (recMsg.msgType) {
			case 2:
				headerView.setVisibility(View.GONE);
				strTitle = String.format(strTitle, "文字");
				break;
			case 4:// 图片
				headerView.setVisibility(View.VISIBLE);
				strTitle = String.format(strTitle, "图片");
				tvName.setText(recMsg.content);
				tvSize.setText(StringUtils.getFileSize(String.valueOf(recMsg.msgLen)));

				ImageController.Image img = new ImageController.Image();
				img.msgId = recMsg.msgId;
				img.isGif = recMsg.isGif;
				// Unless bgType is "1" (compared case-insensitively), the thumbnail is requested
				// at ImageController.SmallSize; otherwise the width and height keep their
				// defaults.
				if (!"1".equalsIgnoreCase(recMsg.bgType)) {
					img.width = ImageController.SmallSize.x;
					img.height = ImageController.SmallSize.y;
				}
				
				String url = ImageUtils.makeImageUrl(img);
				ImageLoaderUtils.displayImage(url, icon, R.drawable.small_image_icon_r);
				break;
			case 6: // 新闻
			case 8:
			case 10:
				List<MessageAttach> param = recMsg.param;
				// With no attachments, the message is shown as text, like type 2.
				if (param == null || param.isEmpty()) {
					headerView.setVisibility(View.GONE);
					strTitle = String.format(strTitle, "文字");
				} else {
					headerView.setVisibility(View.VISIBLE);
					if (recMsg.msgType == 6) {
						strTitle = String.format(strTitle, "新闻");
						// A news share hides the input and clears it, so getEditTextString returns
						// an empty string. The header shows the attachment title and name, and
						// falls back to the group avatar when there is no image URL.
						editInput.setText("");
						editInput.setVisibility(View.GONE);
						tvName.setText(VerifyTools.trim(param.get(0).title));
						tvSize.setText(VerifyTools.trim(param.get(0).name));
						String newsUrl = param.get(0).imageUrl;
						if (VerifyTools.isEmpty(newsUrl)) {
							newsUrl = ImageLoaderUtils.getGroupAvatar(group);
						}
						ImageLoaderUtils.displayImage(newsUrl, icon, R.drawable.small_image_icon_r);
					} else {
						// Types 8 and 10 are shown as files: an image attachment loads its picture
						// with the file-type icon as placeholder, and any other type shows only
						// that icon.
						tvName.setText(param.get(0).name);
						tvSize.setText(StringUtils.getFileSize(param.get(0).value));
						if (VerifyTools.isImage(param.get(0).type)) {
							strTitle = String.format(strTitle, "图片");
							String pictureUrl = ImageLoaderUtils.getDocumentPicUrl(param.get(0).picUrl, null);
							ImageLoaderUtils.displayImage(pictureUrl, icon, StatusUtil.getFileIcon(
									param.get(0).type, false));
						} else {
							strTitle = String.format(strTitle, "文件");
							icon.setImageResource(StatusUtil.getFileIcon(param.get(0).type, false));
						}
					}
				}
				break;
			default:
				break;
			}
			initShareTitle(strTitle);
			DeviceTool.setEditTextIndex(editInput);
		}
	}
	
	
	/**
	 * 初始化新闻分享对话框的内容
	 * 
	 * @param newsKey
	 * @param newsUrl
	 */
	public void initShareNews(String newsKey, String newsUrl) {
		// Shows a news preview with the app icon; unlike the message variant, it leaves the title
		// and the header visibility unchanged.
		editInput.setText("");
		editInput.setVisibility(View.GONE);

		tvName.setText(VerifyTools.trim(newsKey));
		tvSize.setText(VerifyTools.trim(newsUrl));

		icon.setImageResource(R.drawable.app_icon);
	}
	
	/**
	 * 初始化话用来跳转的分享信息(文件)
	 * 
	 * @param docInfo
	 */
	public void initShareContentByMsg(KdDocInfos docInfo) {
		if (docInfo != null) {
			// The input is prefilled with a file label and the file name, and the icon comes from
			// the file extension.
			editInput.setText("[分享文件]:" + docInfo.fileName);
			String strTitle = "分享%s到" + ShellContextParamsModule.getInstance().getCurCustName();
			headerView.setVisibility(View.VISIBLE);
			tvName.setText(docInfo.fileName);
			tvSize.setText(StringUtils.getFileSize(String.valueOf(docInfo.length)));
			
			strTitle = String.format(strTitle, "文件");
			icon.setImageResource(ImageUitls.getFileIconRes(docInfo.fileExt, true));

			initShareTitle(strTitle);
			DeviceTool.setEditTextIndex(editInput);
		}
	}
}
