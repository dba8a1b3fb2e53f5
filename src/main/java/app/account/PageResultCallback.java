package app.account;

public interface PageResultCallback {
    /**
     * 处理根据类型请求web界面的回调
     * @param errorid
     * @param pageUrl
     */
    public void onPageResult(int errorid, String pageUrl);
}
