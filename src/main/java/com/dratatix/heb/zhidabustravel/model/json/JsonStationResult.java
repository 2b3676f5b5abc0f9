package com.dratatix.heb.zhidabustravel.model.json;

public class JsonStationResult extends JsonBaseModel {
}
