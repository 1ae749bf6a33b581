package com.jd.mrd.privacypolicy;

public final class R {
	public static final class style{
	    public static final int Dialog=2131886315;
		private style(){}
	}

	public static final class string{
	    public static final int app_name=2131820621;
		private string(){}
	}

	public static final class layout{
	    public static final int privacypolicy_titel_layout=2131493407;
	    public static final int privacypolicy_abbreviated_layout=2131493404;
	    public static final int privacypolicy_dialog_layout=2131493405;
        public static final int privacypolicy_show_layout=2131493406;


		private layout(){}
	}
	public static final class id {
	    public static final int iv_bar_titel_back=2131297531;

        public static final int abbreviated_webview=2131296284;
	    
        public static final int agress_tv=2131296614;
        
        public static final int content_tv=2131296873;
        
        public static final int disagress_tv=2131296978;
        
        public static final int lv_bar_titel_back=2131297749;
        
        public static final int tv_bar_titel_titel=2131298949;
        
        public static final int wv_show_web_content=2131299118;
        
		private id(){
		}
	}
	public static final class drawable{
	    public static final int privacypolicy_dialog_icon=2131232270;
        public static final int privacypolicy_agress_shape=2131232267;
	    
        public static final int privacypolicy_back_chevron=2131232268;
	    
        public static final int privacypolicy_dialog_backgroud_shape=2131232269;
	    
        public static final int privacypolicy_disagress_shape=2131232271;
	    
        public static final int privacypolicy_top=2131232272;
	    
		
		private drawable(){}
	}
}
