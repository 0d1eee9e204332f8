/*
 * Holds integer identifiers for view elements, one public static final int per named element, so
 * that other code can name a layout element instead of writing a raw number. Each field is a
 * constant expression, so any class that reads one gets the number copied into its own compiled
 * code. A value changed here therefore reaches other classes only after they are recompiled as
 * well. The fields are listed in ASCII order of their names, and each value is exactly one greater
 * than the one before it, so listing order and numeric order agree.
 */
package com.melvenix.client;

/**
 * The class is final and has only static fields, so it carries no instance state. The dollar sign
 * is part of the class name as written, and references must spell it R$id exactly.
 */
public final class R$id {
    /**
     * This is the lowest value in the listing, and every later field adds one to it. For example,
     * btnAnswer is 0x7f0901cb and btnApply is 0x7f0901cc.
     */
    public static final int btnAnnotation=0x7f0901ca;
    public static final int btnAnswer=0x7f0901cb;
    public static final int btnApply=0x7f0901cc;
    public static final int btnAreaCode=0x7f0901cd;
    public static final int btnArrow=0x7f0901ce;
    public static final int btnAsk=0x7f0901cf;
    public static final int btnAssign=0x7f0901d0;
    public static final int btnAttachPhoto=0x7f0901d1;
    public static final int btnAudio=0x7f0901d2;
    public static final int btnAudioPlayer=0x7f0901d3;
    public static final int btnAudioShare=0x7f0901d4;
    public static final int btnAuthApp=0x7f0901d5;
    public static final int btnAutoLine=0x7f0901d6;
    /**
     * Uppercase letters sort before lowercase in ASCII. Because 'O' comes before 'a', btnBOHelp
     * (0x7f0901d7) is placed before btnBack (0x7f0901d8).
     */
    public static final int btnBOHelp=0x7f0901d7;
    public static final int btnBack=0x7f0901d8;
    public static final int btnBad=0x7f0901d9;
    public static final int btnBind=0x7f0901da;
    public static final int btnBreakout=0x7f0901db;
    public static final int btnCall=0x7f0901dc;
    public static final int btnCallMe=0x7f0901dd;
    public static final int btnCallRoom=0x7f0901de;
    public static final int btnCallViaVoIP=0x7f0901df;
    public static final int btnCallinCountry=0x7f0901e0;
    /**
     * btnCancel (0x7f0901e1) and btnCancel2 (0x7f0901e2) are separate identifiers. Code looking
     * for one will not match the other.
     */
    public static final int btnCancel=0x7f0901e1;
    public static final int btnCancel2=0x7f0901e2;
    public static final int btnCancelLeaveMeeting=0x7f0901e3;
    public static final int btnCancelTransfer=0x7f0901e4;
    public static final int btnCannotChat=0x7f0901e5;
    public static final int btnChangeChannelType=0x7f0901e6;
    public static final int btnChat=0x7f0901e7;
    public static final int btnChatMute=0x7f0901e8;
    public static final int btnChats=0x7f0901e9;
    public static final int btnClaimHost=0x7f0901ea;
    public static final int btnClaimHostByHostkey=0x7f0901eb;
    public static final int btnClap=0x7f0901ec;
    public static final int btnClear=0x7f0901ed;
    public static final int btnClearHistory=0x7f0901ee;
    public static final int btnClearLog=0x7f0901ef;
    public static final int btnClearSearchView=0x7f0901f0;
    public static final int btnClock=0x7f0901f1;
    public static final int btnClose=0x7f0901f2;
    public static final int btnCloseDiskFullAlert=0x7f0901f3;
    public static final int btnCoffee=0x7f0901f4;
    public static final int btnColorIndicator=0x7f0901f5;
    public static final int btnCompanyNumber=0x7f0901f6;
    public static final int btnCompleteTransfer=0x7f0901f7;
    public static final int btnConfNumberDropdown=0x7f0901f8;
    public static final int btnConfVanityUrlDropdown=0x7f0901f9;
    public static final int btnConfigAccount=0x7f0901fa;
    public static final int btnConfirmEndMeeting=0x7f0901fb;
    public static final int btnContinue=0x7f0901fc;
    public static final int btnConvertPrivateGroup=0x7f0901fd;
    public static final int btnCopy=0x7f0901fe;
    public static final int btnCountryCode=0x7f0901ff;
    public static final int btnCrashTime=0x7f090200;
    public static final int btnCreateAccount=0x7f090201;
    public static final int btnDecline=0x7f090202;
    public static final int btnDelete=0x7f090203;
    public static final int btnDeleteGroup=0x7f090204;
    public static final int btnDeleteMeeting=0x7f090205;
    public static final int btnDeselectAll=0x7f090206;
    public static final int btnDetect=0x7f090207;
    public static final int btnDiagnoistic=0x7f090208;
    public static final int btnDial=0x7f090209;
    public static final int btnDialIn=0x7f09020a;
    public static final int btnDirectNumber=0x7f09020b;
    public static final int btnDisable=0x7f09020c;
    public static final int btnDisconnectAudio=0x7f09020d;
    public static final int btnDisconnectVoIP=0x7f09020e;
    public static final int btnDone=0x7f09020f;
    public static final int btnDownload=0x7f090210;
    public static final int btnDrawing=0x7f090211;
    public static final int btnE2EHintClose=0x7f090212;
    public static final int btnEdit=0x7f090213;
    public static final int btnEditMsgCancel=0x7f090214;
    public static final int btnEditMsgDone=0x7f090215;
    /**
     * btnEmoji and btnEmojis differ only by a trailing letter but hold different values,
     * 0x7f090216 and 0x7f090217. The exact name must be used.
     */
    public static final int btnEmoji=0x7f090216;
    public static final int btnEmojis=0x7f090217;
    public static final int btnEnable=0x7f090218;
    public static final int btnEndAcceptCall=0x7f090219;
    public static final int btnEndAllBO=0x7f09021a;
    public static final int btnEndCall=0x7f09021b;
    public static final int btnEndMeeting=0x7f09021c;
    public static final int btnErase=0x7f09021d;
    public static final int btnExit=0x7f09021e;
    public static final int btnExpel=0x7f09021f;
    public static final int btnFaster=0x7f090220;
    public static final int btnFeedback=0x7f090221;
    public static final int btnFilter=0x7f090222;
    public static final int btnGood=0x7f090223;
    public static final int btnGotoMeetingId=0x7f090224;
    public static final int btnGotoVanityUrl=0x7f090225;
    public static final int btnHangup=0x7f090226;
    public static final int btnHeart=0x7f090227;
    public static final int btnHideKeyboard=0x7f090228;
    public static final int btnHighlight=0x7f090229;
    public static final int btnHoldToTalk=0x7f09022a;
    public static final int btnIKnow=0x7f09022b;
    public static final int btnInfo=0x7f09022c;
    public static final int btnInvite=0x7f09022d;
    public static final int btnInviteBuddy=0x7f09022e;
    public static final int btnInviteE2EChat=0x7f09022f;
    public static final int btnInviteZoom=0x7f090230;
    public static final int btnJoin=0x7f090231;
    public static final int btnJoinConf=0x7f090232;
    public static final int btnJoinFromRoom=0x7f090233;
    public static final int btnJoinWithVideo=0x7f090234;
    public static final int btnJoinWithoutVideo=0x7f090235;
    public static final int btnJoy=0x7f090236;
    public static final int btnJump=0x7f090237;
    /**
     * The ten digit keys are consecutive. btnKey0 is 0x7f090238, and adding 9 gives 0x7f090241,
     * which is btnKey9. btnKeyNO and btnKeyStar follow at 0x7f090242 and 0x7f090243, because
     * digits sort before uppercase letters.
     */
    public static final int btnKey0=0x7f090238;
    public static final int btnKey1=0x7f090239;
    public static final int btnKey2=0x7f09023a;
    public static final int btnKey3=0x7f09023b;
    public static final int btnKey4=0x7f09023c;
    public static final int btnKey5=0x7f09023d;
    public static final int btnKey6=0x7f09023e;
    public static final int btnKey7=0x7f09023f;
    public static final int btnKey8=0x7f090240;
    public static final int btnKey9=0x7f090241;
    public static final int btnKeyNO=0x7f090242;
    public static final int btnKeyStar=0x7f090243;
    public static final int btnKubi=0x7f090244;
    public static final int btnLeave=0x7f090245;
    public static final int btnLeaveBO=0x7f090246;
    public static final int btnLeaveMeeting=0x7f090247;
    public static final int btnLeaveWithCall=0x7f090248;
    public static final int btnLeft=0x7f090249;
    public static final int btnListEdit=0x7f09024a;
    public static final int btnListenerCall=0x7f09024b;
    public static final int btnLocalDialing=0x7f09024c;
    public static final int btnLogin=0x7f09024d;
    public static final int btnLoginAsHost=0x7f09024e;
    public static final int btnLoginFacebook=0x7f09024f;
    public static final int btnLoginGoogle=0x7f090250;
    public static final int btnLoginZoom=0x7f090251;
    public static final int btnLogoutRingCentral=0x7f090252;
    public static final int btnLowerAllHands=0x7f090253;
    public static final int btnLowerHand=0x7f090254;
    public static final int btnLowerHandAll=0x7f090255;
    /**
     * Because 'F' sorts before 'a', btnMFAVerify (0x7f090256) comes just before btnMain
     * (0x7f090257).
     */
    public static final int btnMFAVerify=0x7f090256;
    public static final int btnMain=0x7f090257;
    public static final int btnMakeHost=0x7f090258;
    public static final int btnManage=0x7f090259;
    public static final int btnManualyEnterDomain=0x7f09025a;
    public static final int btnMeeting=0x7f09025b;
    public static final int btnMeetingRoomName=0x7f09025c;
    public static final int btnMiniMeeting=0x7f09025d;
    public static final int btnMore=0x7f09025e;
    public static final int btnMoreOpts=0x7f09025f;
    public static final int btnMultiAction1=0x7f090260;
    public static final int btnMultiAction2=0x7f090261;
    public static final int btnMultiMore1=0x7f090262;
    public static final int btnMultiMore2=0x7f090263;
    public static final int btnMute=0x7f090264;
    public static final int btnMuteAll=0x7f090265;
    public static final int btnMutePhone=0x7f090266;
    public static final int btnMyMeetings=0x7f090267;
    public static final int btnNegative=0x7f090268;
    public static final int btnNeutral=0x7f090269;
    public static final int btnNewChat=0x7f09026a;
    public static final int btnNewGroup=0x7f09026b;
    public static final int btnNext=0x7f09026c;
    public static final int btnNo=0x7f09026d;
    public static final int btnNoCamera=0x7f09026e;
    /**
     * btnOK (0x7f09026f) is a different identifier from btn_ok (0x7f090312). No two fields share a
     * value, so any set of these constants can serve as case labels in one switch without a
     * duplicate-label error.
     */
    public static final int btnOK=0x7f09026f;
    public static final int btnOneMore=0x7f090270;
    public static final int btnOpenMouth=0x7f090271;
    public static final int btnOval=0x7f090272;
    /**
     * btnPList and btnPMI come before btnPassword because their second uppercase letter sorts
     * ahead of the lowercase 'a'.
     */
    public static final int btnPList=0x7f090273;
    public static final int btnPMI=0x7f090274;
    public static final int btnPassword=0x7f090275;
    public static final int btnPauseRecord=0x7f090276;
    public static final int btnPen=0x7f090277;
    public static final int btnPhoneCall=0x7f090278;
    public static final int btnPolicy=0x7f090279;
    public static final int btnPoll=0x7f09027a;
    public static final int btnPositive=0x7f09027b;
    public static final int btnPostPermission=0x7f09027c;
    public static final int btnPrev=0x7f09027d;
    public static final int btnPreview=0x7f09027e;
    public static final int btnPrivacy=0x7f09027f;
    public static final int btnQA=0x7f090280;
    public static final int btnQuitGroup=0x7f090281;
    public static final int btnRaiseHand=0x7f090282;
    public static final int btnRate=0x7f090283;
    public static final int btnRecommend=0x7f090284;
    public static final int btnReconnect=0x7f090285;
    public static final int btnRecovery=0x7f090286;
    public static final int btnRectangle=0x7f090287;
    public static final int btnRedo=0x7f090288;
    public static final int btnRefresh=0x7f090289;
    public static final int btnRemove=0x7f09028a;
    public static final int btnReportProblem=0x7f09028b;
    public static final int btnResend=0x7f09028c;
    public static final int btnResendActiveEmail=0x7f09028d;
    public static final int btnResumeRecord=0x7f09028e;
    public static final int btnRetry=0x7f09028f;
    public static final int btnReturnToConf=0x7f090290;
    public static final int btnReturnToConf2=0x7f090291;
    public static final int btnRight=0x7f090292;
    public static final int btnRoomDeviceDropdown=0x7f090293;
    public static final int btnSave=0x7f090294;
    public static final int btnSaveImage=0x7f090295;
    public static final int btnSayHi=0x7f090296;
    public static final int btnSchedule=0x7f090297;
    public static final int btnScheduleMeeting=0x7f090298;
    public static final int btnSearch=0x7f090299;
    public static final int btnSearchMore=0x7f09029a;
    public static final int btnSelect=0x7f09029b;
    public static final int btnSelectCountryCode=0x7f09029c;
    public static final int btnSelectPhoneNumber=0x7f09029d;
    public static final int btnSend=0x7f09029e;
    public static final int btnSendCode=0x7f09029f;
    public static final int btnSendEmail=0x7f0902a0;
    public static final int btnSendInvitation=0x7f0902a1;
    public static final int btnSendLog=0x7f0902a2;
    public static final int btnSetModeKeyboard=0x7f0902a3;
    public static final int btnSetModeVoice=0x7f0902a4;
    /**
     * btnSetting (0x7f0902a5) and btnSettings (0x7f0902a6) are adjacent but distinct values.
     */
    public static final int btnSetting=0x7f0902a5;
    public static final int btnSettings=0x7f0902a6;
    public static final int btnShare=0x7f0902a7;
    public static final int btnShareScreen=0x7f0902a8;
    public static final int btnSignIn=0x7f0902a9;
    public static final int btnSignout=0x7f0902aa;
    public static final int btnSignup=0x7f0902ab;
    public static final int btnSkip=0x7f0902ac;
    public static final int btnSlower=0x7f0902ad;
    public static final int btnSms=0x7f0902ae;
    public static final int btnSpeaker=0x7f0902af;
    public static final int btnSpotlight=0x7f0902b0;
    public static final int btnStarred=0x7f0902b1;
    public static final int btnStart=0x7f0902b2;
    public static final int btnStartConf=0x7f0902b3;
    public static final int btnStartMeeting=0x7f0902b4;
    public static final int btnStartRecord=0x7f0902b5;
    public static final int btnStartUse=0x7f0902b6;
    public static final int btnStopRecord=0x7f0902b7;
    public static final int btnStopShare=0x7f0902b8;
    public static final int btnStore=0x7f0902b9;
    public static final int btnSubmit=0x7f0902ba;
    public static final int btnSubmitCenter=0x7f0902bb;
    public static final int btnSwitch=0x7f0902bc;
    public static final int btnSwitchAudioSource=0x7f0902bd;
    public static final int btnSwitchCamera=0x7f0902be;
    public static final int btnSwitchToShare=0x7f0902bf;
    public static final int btnTada=0x7f0902c0;
    public static final int btnText=0x7f0902c1;
    public static final int btnThumbup=0x7f0902c2;
    public static final int btnTimedChatHintClose=0x7f0902c3;
    public static final int btnToggleToolbar=0x7f0902c4;
    public static final int btnToggleToolbarArrow=0x7f0902c5;
    public static final int btnToggleToolbarBg=0x7f0902c6;
    public static final int btnTopRight=0x7f0902c7;
    public static final int btnTransferAdmin=0x7f0902c8;
    public static final int btnTry=0x7f0902c9;
    public static final int btnTurnOnNotification=0x7f0902ca;
    public static final int btnUndo=0x7f0902cb;
    public static final int btnUnknowCompanyDomain=0x7f0902cc;
    public static final int btnUnmute=0x7f0902cd;
    public static final int btnUpcomingMeetings=0x7f0902ce;
    public static final int btnUploadFile=0x7f0902cf;
    public static final int btnVerify=0x7f0902d0;
    public static final int btnVideo=0x7f0902d1;
    public static final int btnVideoCall=0x7f0902d2;
    public static final int btnViewAttendee=0x7f0902d3;
    public static final int btnViewFile=0x7f0902d4;
    public static final int btnYes=0x7f0902d5;
    public static final int btnZoomIn=0x7f0902d6;
    public static final int btnZoomOut=0x7f0902d7;
    /**
     * Underscore (0x5F) sorts after every uppercase letter and before every lowercase one. So
     * btnZoomOut at 0x7f0902d7 is followed by btn_Record at 0x7f0902d8, and btn_Record and btn_Set
     * come before btn_accept.
     */
    public static final int btn_Record=0x7f0902d8;
    public static final int btn_Set=0x7f0902d9;
    public static final int btn_accept=0x7f0902da;
    public static final int btn_add_contacts=0x7f0902db;
    public static final int btn_add_item=0x7f0902dc;
    public static final int btn_admin=0x7f0902dd;
    public static final int btn_admit_all=0x7f0902de;
    public static final int btn_aggreed=0x7f0902df;
    public static final int btn_agree_find=0x7f0902e0;
    public static final int btn_answer=0x7f0902e1;
    public static final int btn_back=0x7f0902e2;
    public static final int btn_back_to_call=0x7f0902e3;
    /**
     * btn_cancel (0x7f0902e4) and btn_cancle (0x7f0902e5) both exist as separate identifiers. Each
     * name as written selects its own value.
     */
    public static final int btn_cancel=0x7f0902e4;
    public static final int btn_cancle=0x7f0902e5;
    public static final int btn_capture=0x7f0902e6;
    public static final int btn_check_whiteboard=0x7f0902e7;
    public static final int btn_clean=0x7f0902e8;
    public static final int btn_clip=0x7f0902e9;
    public static final int btn_close=0x7f0902ea;
    public static final int btn_close_setting=0x7f0902eb;
    public static final int btn_commoninvite_colleague=0x7f0902ec;
    public static final int btn_commoninvite_extfriend=0x7f0902ed;
    public static final int btn_complete=0x7f0902ee;
    public static final int btn_confirm=0x7f0902ef;
    public static final int btn_create_deptgroup=0x7f0902f0;
    public static final int btn_del=0x7f0902f1;
    public static final int btn_del_whiteboard=0x7f0902f2;
    public static final int btn_delete_deptgroup=0x7f0902f3;
    public static final int btn_department=0x7f0902f4;
    public static final int btn_done=0x7f0902f5;
    public static final int btn_download_homepage_workbar=0x7f0902f6;
    public static final int btn_edit=0x7f0902f7;
    public static final int btn_enter_passwd=0x7f0902f8;
    public static final int btn_experence_company=0x7f0902f9;
    public static final int btn_experence_yjz=0x7f0902fa;
    public static final int btn_extfriend_add=0x7f0902fb;
    public static final int btn_fixed=0x7f0902fc;
    public static final int btn_hang_up=0x7f0902fd;
    public static final int btn_hasopensetting=0x7f0902fe;
    public static final int btn_ignore=0x7f0902ff;
    /**
     * btn_iknow (0x7f090300) is a different field from btnIKnow (0x7f09022b). Names that differ
     * only in case or underscores never share a value here.
     */
    public static final int btn_iknow=0x7f090300;
    public static final int btn_invites=0x7f090301;
    public static final int btn_job_title=0x7f090302;
    public static final int btn_label_four=0x7f090303;
    public static final int btn_label_one=0x7f090304;
    public static final int btn_label_three=0x7f090305;
    public static final int btn_label_two=0x7f090306;
    public static final int btn_layout=0x7f090307;
    public static final int btn_left=0x7f090308;
    public static final int btn_let_back=0x7f090309;
    public static final int btn_let_next=0x7f09030a;
    public static final int btn_let_try=0x7f09030b;
    public static final int btn_location=0x7f09030c;
    public static final int btn_login=0x7f09030d;
    public static final int btn_login_next=0x7f09030e;
    public static final int btn_manage_set=0x7f09030f;
    public static final int btn_more=0x7f090310;
    public static final int btn_next=0x7f090311;
    public static final int btn_ok=0x7f090312;
    public static final int btn_pause_record=0x7f090313;
    public static final int btn_person_set=0x7f090314;
    public static final int btn_popup=0x7f090315;
    public static final int btn_preview=0x7f090316;
    public static final int btn_remove=0x7f090317;
    public static final int btn_right=0x7f090318;
    public static final int btn_right_register=0x7f090319;
    public static final int btn_right_two=0x7f09031a;
    public static final int btn_rotate=0x7f09031b;
    public static final int btn_set_network=0x7f09031c;
    public static final int btn_set_wifi=0x7f09031d;
    public static final int btn_share=0x7f09031e;
    public static final int btn_shift=0x7f09031f;
    public static final int btn_show_me=0x7f090320;
    public static final int btn_sign_in_guide_1=0x7f090321;
    public static final int btn_sign_in_guide_2=0x7f090322;
    public static final int btn_sign_in_guide_3=0x7f090323;
    public static final int btn_sign_in_guide_4=0x7f090324;
    public static final int btn_start_location=0x7f090325;
    public static final int btn_stop_location=0x7f090326;
    public static final int btn_stop_record=0x7f090327;
    public static final int btn_submit=0x7f090328;
    public static final int btn_task_create=0x7f090329;
    public static final int btn_text=0x7f09032a;
    public static final int btn_to_navog_management=0x7f09032b;
    public static final int btn_undo=0x7f09032c;
    /**
     * btns follows the whole btn_ block because 's' sorts after '_'. It sits one above btn_undo at
     * 0x7f09032c.
     */
    public static final int btns=0x7f09032d;
    public static final int btns_row=0x7f09032e;
    public static final int btns_row2=0x7f09032f;
    public static final int bubble=0x7f090330;
    public static final int buddyInviteListView=0x7f090331;
    public static final int buddyListView=0x7f090332;
    public static final int business_card_qrcode=0x7f090333;
    public static final int business_view=0x7f090334;
    /**
     * button comes before button1 through button3. Those digit-suffixed names in turn come before
     * buttonChat and buttonPanel, since digits sort before letters.
     */
    public static final int button=0x7f090335;
    public static final int button1=0x7f090336;
    public static final int button2=0x7f090337;
    public static final int button3=0x7f090338;
    public static final int buttonChat=0x7f090339;
    public static final int buttonPanel=0x7f09033a;
    public static final int buttonPanelHorizontal=0x7f09033b;
    public static final int buttonPanelVertical=0x7f09033c;
    public static final int buttonV1=0x7f09033d;
    public static final int buttonV2=0x7f09033e;
    public static final int buttonV3=0x7f09033f;
    /**
     * button_add_group_to_class (0x7f090340) follows buttonV3 (0x7f09033f) because '_' sorts after
     * 'V'.
     */
    public static final int button_add_group_to_class=0x7f090340;
    public static final int button_compile=0x7f090341;
    public static final int button_delete=0x7f090342;
    public static final int button_layout=0x7f090343;
    public static final int button_sure=0x7f090344;
    public static final int button_top=0x7f090345;
    public static final int calendar=0x7f090346;
    public static final int calendarLayout=0x7f090347;
    public static final int calendarView=0x7f090348;
    public static final int calendar_view=0x7f090349;
    public static final int call_action=0x7f09034a;
    public static final int call_name=0x7f09034b;
    public static final int callconnectingView=0x7f09034c;
    public static final int camera=0x7f09034d;
    /**
     * There are five cancel-related names here: cancel, cancel_Btn, cancel_btn, cancel_button and
     * cancle_btn, at 0x7f09034e through 0x7f090352. cancel_Btn precedes cancel_btn because 'B'
     * sorts before 'b'.
     */
    public static final int cancel=0x7f09034e;
    public static final int cancel_Btn=0x7f09034f;
    public static final int cancel_btn=0x7f090350;
    public static final int cancel_button=0x7f090351;
    public static final int cancle_btn=0x7f090352;
    public static final int capture=0x7f090353;
    public static final int captureImageButton=0x7f090354;
    public static final int capture_sign_layout=0x7f090355;
    public static final int cardView_calendar_dialog=0x7f090356;
    public static final int card_viewfinder_view=0x7f090357;
    public static final int cast_act_connected_close=0x7f090358;
    public static final int cast_act_connected_iv=0x7f090359;
    public static final int cast_act_connected_time=0x7f09035a;
    public static final int cast_act_connected_tip=0x7f09035b;
    public static final int cast_act_help_go=0x7f09035c;
    public static final int cast_act_pin_connect=0x7f09035d;
    /**
     * The three cast_act_pin_et fields are consecutive, running from 0x7f09035e to 0x7f090360.
     */
    public static final int cast_act_pin_et1=0x7f09035e;
    public static final int cast_act_pin_et2=0x7f09035f;
    public static final int cast_act_pin_et3=0x7f090360;
    public static final int cast_act_pin_invalid=0x7f090361;
    public static final int cast_act_pin_wifi_state=0x7f090362;
    public static final int cast_notification_container=0x7f090363;
    public static final int cast_notification_disconnect=0x7f090364;
    public static final int cast_notification_tip=0x7f090365;
    /**
     * catReceiveCallsFromCallQueues sorts before category_auto_connect_audio because 'R' sorts
     * before 'e'. Within the pair, 'C' before 'S' puts CallQueues (0x7f090366) ahead of SLG
     * (0x7f090367).
     */
    public static final int catReceiveCallsFromCallQueues=0x7f090366;
    public static final int catReceiveCallsFromSLG=0x7f090367;
    public static final int category_auto_connect_audio=0x7f090368;
    public static final int category_reaction_skin_tone=0x7f090369;
    public static final int category_video_aspect_ratio=0x7f09036a;
    public static final int cb_agree=0x7f09036b;
    public static final int cb_all_members=0x7f09036c;
    public static final int cb_box=0x7f09036d;
    public static final int cb_check=0x7f09036e;
    public static final int cb_custom=0x7f09036f;
    public static final int cb_manager=0x7f090370;
    public static final int cb_origin=0x7f090371;
    public static final int cb_original=0x7f090372;
    public static final int cb_original_pic=0x7f090373;
    public static final int cb_select=0x7f090374;
    public static final int cd_header_event_type=0x7f090375;
    public static final int center=0x7f090376;
    public static final int center_horizontal=0x7f090377;
    public static final int center_placeHolder=0x7f090378;
    public static final int center_text=0x7f090379;
    public static final int center_text_layout=0x7f09037a;
    public static final int center_vertical=0x7f09037b;
    public static final int cg_colors=0x7f09037c;
    public static final int ch_header=0x7f09037d;
    /**
     * chain (0x7f09037e) and chains (0x7f09037f) are distinct values even though one name is a
     * prefix of the other.
     */
    public static final int chain=0x7f09037e;
    public static final int chains=0x7f09037f;
    public static final int character=0x7f090380;
    public static final int chatBuddyPanel=0x7f090381;
    /**
     * chatListView (0x7f090382) is a different identifier from chatsListView (0x7f0903a0) further
     * down. They are separated because 'L' sorts before 's'.
     */
    public static final int chatListView=0x7f090382;
    public static final int chatMeetToolbar=0x7f090383;
    public static final int chatPanel=0x7f090384;
    public static final int chatView=0x7f090385;
    public static final int chat_banner=0x7f090386;
    public static final int chat_bottom_btn_aite=0x7f090387;
    public static final int chat_bottom_btn_face=0x7f090388;
    public static final int chat_bottom_btn_mode=0x7f090389;
    public static final int chat_bottom_btn_more=0x7f09038a;
    public static final int chat_bottom_btn_pic=0x7f09038b;
    public static final int chat_bottom_btn_send=0x7f09038c;
    public static final int chat_bottom_btn_voice=0x7f09038d;
    public static final int chat_bottom_btn_voice_send=0x7f09038e;
    /**
     * The chat_bottom group sorts by suffix. btn_ entries come before edit_, and edit_ before ll_
     * and rl_, giving consecutive values 0x7f090387 through 0x7f090392.
     */
    public static final int chat_bottom_edit_input=0x7f09038f;
    public static final int chat_bottom_ll_mainMenu=0x7f090390;
    public static final int chat_bottom_ll_tab=0x7f090391;
    public static final int chat_bottom_rl_input=0x7f090392;
    public static final int chat_conversation_history=0x7f090393;
    public static final int chat_groupname_normal=0x7f090394;
    public static final int chat_lay=0x7f090395;
    public static final int chat_msg_check=0x7f090396;
    public static final int chat_search_app=0x7f090397;
    public static final int chat_search_file=0x7f090398;
    public static final int chat_search_pic=0x7f090399;
    public static final int chat_title_layout=0x7f09039a;
    public static final int chat_top=0x7f09039b;
    public static final int chat_top_lin=0x7f09039c;
    public static final int chat_top_trustdevice=0x7f09039d;
    public static final int chat_unread=0x7f09039e;
    public static final int chatcontent_share_app=0x7f09039f;
    /**
     * chatsListView comes after chatcontent_share_app because 's' sorts after 'c'. It is one above
     * it, at 0x7f0903a0.
     */
    public static final int chatsListView=0x7f0903a0;
    public static final int chatsetting_header=0x7f0903a1;
    public static final int chatting_msg_item_avatar=0x7f0903a2;
    public static final int chatting_msg_item_check=0x7f0903a3;
    /**
     * This is the highest value in the listing. 0x7f0903a4 minus the first value 0x7f0901ca is
     * 0x1da, which is 474. With 475 fields from btnAnnotation to this one, that confirms the step
     * of exactly one between neighbours.
     */
    public static final int chatting_msg_item_dot=0x7f0903a4;
}
