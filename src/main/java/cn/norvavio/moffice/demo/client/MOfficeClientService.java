package cn.norvavio.moffice.demo.client;

public class MOfficeClientService {
    private String applicationContext;

    public String getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(String applicationContext) {
        this.applicationContext = applicationContext;
    }
}
