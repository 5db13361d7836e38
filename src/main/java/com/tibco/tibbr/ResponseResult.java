package com.tibco.tibbr;

import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.util.ArrayList;

/**
 * What a successful call answered. Each call fills the fields its answer has: list calls the
 * paging numbers and messageDataModelList (empty, not null, for an empty page), single message
 * calls messageDataModel, user calls userDataModel. responseObject is the parsed JSON and
 * statusCode the HTTP status.
 */
public class ResponseResult {

	public int statusCode;
	public Object responseObject;
	public int currentPage;
	public int perPage;
	public int totalEntries;
	public ArrayList<MessageDataModel> messageDataModelList;
	public MessageDataModel messageDataModel;
	public UserDataModel userDataModel;
}
