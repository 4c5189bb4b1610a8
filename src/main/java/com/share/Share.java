/*
 * Process-wide state shared between screens through public static fields, mostly string lists. Any
 * class can read what another wrote, and nothing here clears or synchronizes them, so whoever
 * fills a list owns resetting it.
 */
package com.share;

import java.util.ArrayList;

public class Share {
	public static ArrayList<String> question_id=new ArrayList<String>();
	public static ArrayList<String> question_text=new ArrayList<String>();
	public static ArrayList<String> image=new ArrayList<String>();
	public static ArrayList<String> rule=new ArrayList<String>();
	public static ArrayList<String> AnswerID=new ArrayList<String>();
	public static ArrayList<String> iscorrect=new ArrayList<String>();
	public static ArrayList<String> answer_text=new ArrayList<String>();
	public static ArrayList<String> Answersize=new ArrayList<String>();
    public static ArrayList<String> correct_ans=new ArrayList<String>();
    public static ArrayList<String> user_ans=new ArrayList<String>();
    public static ArrayList<String> que_no=new ArrayList<String>();
    public static ArrayList<String> test_ans_final=new ArrayList<String>();
    public static ArrayList<String> price_value=new ArrayList<String>();
    public static ArrayList<String> price_period=new ArrayList<String>();
    public static ArrayList<String> price_option=new ArrayList<String>();
    public static ArrayList<String> submit_alpha=new ArrayList<String>();
    public static ArrayList<String> submit_id=new ArrayList<String>();
    /**
     * Starts empty; Test_code overwrites it with the code field of a check reply that parsed.
     */
    public static String code="";
}
