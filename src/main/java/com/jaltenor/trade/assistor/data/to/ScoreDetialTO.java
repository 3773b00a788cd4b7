/*
 * One score detail record, holding its content text and its created date as strings.
 */
package com.jaltenor.trade.assistor.data.to;

/**
 * 积分明细
 */
public class ScoreDetialTO extends ResTO {

	public String content;

	public String createdDate;
}
