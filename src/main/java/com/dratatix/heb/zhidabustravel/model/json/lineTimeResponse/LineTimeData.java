package com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse;

public class LineTimeData {

    private String result;
    private LineTimeBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public LineTimeBean getData() {
        return data;
    }

    public void setData(LineTimeBean data) {
        this.data = data;
    }
}
