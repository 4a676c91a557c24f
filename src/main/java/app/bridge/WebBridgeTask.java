/*
 * Runnable that performs one UI action on a CameraPhotoBridge, chosen by kind. It either reads the
 * current record context out of the web page, toggles the loading overlay, or shows a saved
 * notification inside the page. The record lookup runs a script in the bridge's WebView and passes
 * the result to a ValueCallbackHandler of kind 1. WebView and view calls need the main thread,
 * which is where CameraResultCallback posts this task.
 */
package app.bridge;

import android.view.View;

public final class WebBridgeTask implements Runnable {

    // 0 reads the current record state, 1 shows and 2 hides the overlay, others notify "saved"
    public final int kind;

    public final CameraPhotoBridge owner;

    public WebBridgeTask(CameraPhotoBridge cameraPhotoBridge, int kind) {
        this.kind = kind;
        this.owner = cameraPhotoBridge;
    }


    @Override
    public final void run() {
        CameraPhotoBridge cameraPhotoBridge = this.owner;
        switch (this.kind) {
            case 0:
                // The script builds an object with resModel, resId, the CSRF token, path, username
                // and display name. It tries session storage current_state first, then its action
                // stack from the top, then current_action, history state, a walk of the component
                // tree, and finally the cached window.__cameraState. Each hit is cached there. The
                // URL fallback id is the last path segment if it is numeric: for example,
                // /web/action/42 gives 42, and /web gives 0. If there is no form view or no match,
                // the script returns _err, with up to 300 characters of each stored state.
                String js = "(function(){try{var ct=(typeof odoo!=='undefined'&&odoo.csrf_token)||'';" +
                        "var un=(typeof odoo!=='undefined'&&odoo.session_info&&odoo.session_info.display_name)||'';" +
                        "var pw=window.location.pathname;" +
                        "var el=document.querySelector('.o_form_view');" +
                        "if(!el){return{_err:'no form view in DOM',_path:pw,csrfToken:ct,username:un};}" +
                        "var ridFromUrl=pw.split('/').filter(Boolean);ridFromUrl=ridFromUrl[ridFromUrl.length-1];" +
                        "if(!ridFromUrl||isNaN(ridFromUrl)){ridFromUrl='0';}" +
                        "var hs=window.history.state;var hsResId='';" +
                        "if(hs&&hs.nextState&&hs.nextState.resId){hsResId=String(hs.nextState.resId);}" +
                        "function _mkRs(m,r){var dn='';try{var _cs=JSON.parse(sessionStorage.getItem('current_state')||'{}');" +
                        "dn=_cs.display_name||'';}catch(e){}" +
                        "if(!dn){try{dn=document.title.split('|')[0].trim();}catch(e){}}" +
                        "return{resModel:m,resId:r,csrfToken:ct,_path:pw,username:un,displayName:dn};}" +
                        "function _setAndRet(o){window.__cameraState=o;return o;}" +
                        "try{var sc=JSON.parse(sessionStorage.getItem('current_state')||'{}');" +
                        "if(sc.model&&sc.resId){return _setAndRet(_mkRs(sc.model,String(sc.resId)));}" +
                        "if(sc&&sc.actionStack){var si=sc.actionStack.length;while(si--){var sae=sc.actionStack[si];" +
                        "if(sae&&sae.model){return _setAndRet(_mkRs(sae.model,String(sae.resId||sc.resId||0)));}}}" +
                        "}catch(e){}" +
                        "try{var sa=JSON.parse(sessionStorage.getItem('current_action')||'{}');" +
                        "if(sa.res_model){return _setAndRet(_mkRs(sa.res_model,String(sa.res_id||hsResId||ridFromUrl||0)));}" +
                        "}catch(e){}" +
                        "if(hs&&hs.nextState){if(hs.nextState.model&&hs.nextState.resId){return _setAndRet(_mkRs(hs.nextState.model,String(hs.nextState.resId)));}}" +
                        "try{var _r=odoo.__WOWL_DEBUG__&&odoo.__WOWL_DEBUG__.root;" +
                        "var _fr=(function _f(c){if(!c)return null;" +
                        "if(c.model&&c.model.root&&c.model.root.resModel)return _mkRs(c.model.root.resModel,String(c.model.root.resId||0));" +
                        "var ch=c.__owl__&&c.__owl__.children;if(ch){if(ch.forEach){var r=null;ch.forEach(function(v){if(!r&&v){var w=v.component||v;r=_f(w);}});return r;}" +
                        "else{for(var k in ch){var x=ch[k];if(x){var w=x.component||x;var r=_f(w);if(r)return r;}}}}" +
                        "return null;})(_r);" +
                        "if(_fr){return _setAndRet(_fr);}}catch(e){}" +
                        "var s=window.__cameraState;" +
                        "if(s&&s.resModel&&s.resId&&s.resModel.indexOf('.')>0){" +
                        "s.csrfToken=ct;s._path=pw;s.username=un;return s;}" +
                        "if(s&&s.resModel&&s.resId){" +
                        "var _map={contracts:'res.partner',sales:'sale.order',purchase:'purchase.order',invoices:'account.move',products:'product.product',stock:'stock.picking',contacts:'res.partner',users:'res.users',companies:'res.company'};" +
                        "if(_map[s.resModel]){s.resModel=_map[s.resModel];s.csrfToken=ct;s._path=pw;s.username=un;return s;}}" +
                        "try{var curAct=sessionStorage.getItem('current_action');" +
                        "var curSt=sessionStorage.getItem('current_state');" +
                        "return{_err:'no state',_path:pw,csrfToken:ct,username:un," +
                        "_current_action:(curAct?curAct.substring(0,300):'null')," +
                        "_current_state:(curSt?curSt.substring(0,300):'null')};}" +
                        "catch(ed){return{_err:'no state',_path:pw,csrfToken:ct,username:un,_diag:ed.message};}}catch(e){return{_err:e.message,_path:window.location.pathname};}})()";
                // The object reaches ValueCallbackHandler kind 1 as a JSON string;
                // evaluateJavascript delivers that callback on the main thread.
                cameraPhotoBridge.webView.evaluateJavascript(js, new ValueCallbackHandler(1, cameraPhotoBridge));
                break;
            case 1:
                View loadingOverlay = cameraPhotoBridge.loadingOverlay;
                // The overlay view is optional; without one, show and hide do nothing.
                if (loadingOverlay != null) {
                    // 0 is View.VISIBLE.
                    loadingOverlay.setVisibility(0);
                    break;
                }
                break;
            case 2:
                View loadingOverlay2 = cameraPhotoBridge.loadingOverlay;
                if (loadingOverlay2 != null) {
                    // 8 is View.GONE, so the hidden overlay also stops taking layout space.
                    loadingOverlay2.setVisibility(8);
                    break;
                }
                break;
            default:
                // The notification is added only when the page exposes its services registry.
                // Script errors are swallowed, and no callback is passed because nothing is read
                // back.
                String str = "(function(){try{" +
                        "var root=odoo&&odoo.__WOWL_DEBUG__&&odoo.__WOWL_DEBUG__.root;" +
                        "if(root&&root.env&&root.env.services){" +
                        "root.env.services.notification.add('照片已保存',{type:'success'});" +
                        "}}catch(e){}})()";
                cameraPhotoBridge.webView.evaluateJavascript(str, null);
        }
    }
}
