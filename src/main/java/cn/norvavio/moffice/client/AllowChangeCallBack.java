package cn.norvavio.moffice.client;

public class AllowChangeCallBack {
}
