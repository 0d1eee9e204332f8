/*
 * Builds a PullCloudConfigRequest for a fixed config file address, submits it through
 * NetworkManager's shared instance, and relays the outcome to the given ConfigCallback. fetch
 * returns at once. The response body later reaches onSuccess, or the NetworkException reaches
 * onError.
 */
package app.cloudconfig.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.PullCloudConfigRequest;

/**
 * 配置拉取助手，只拉取配置文件，结果通过回调返回
 * <p>
 * 用法：
 * 1. 构建mConfigFetcher实例
 * 2. 调用mConfigFetcher.fetch(this);开始拉取配置文件
 * 3. 在回调中处理拉取结果
 */
public class CloudConfigFetcher {

    /**
     * 拉取配置
     */
    public void fetch(ConfigCallback configCallback) {
        // With no callback, no request is sent at all.
        if (configCallback == null) {
            return;
        }

        PullCloudConfigRequest pullCloudConfigRequest = new PullCloudConfigRequest("https://www.workspace.example/home/download/cloudcubeconfig.json", new Response.Callback2<String>() {
            @Override
            protected void onError(NetworkException e) {
                if (configCallback != null) {
                    configCallback.onError(e);
                }
            }

            @Override
            protected void onSuccess(String s) {
                if (configCallback != null) {
                    configCallback.onSuccess(s);
                }
            }
        });
        // Submission is asynchronous, so callers must not expect a result when fetch returns.
        NetworkManager.getInstance().submitRequest(pullCloudConfigRequest);

    }

}
