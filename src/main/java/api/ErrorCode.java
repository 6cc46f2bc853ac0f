/*
 * Pairs each API result code with a constant, finds constants by number and picks a message
 * resource for each. ApiClient compares raw codes against getCode, and it raises NETWORK_ERR,
 * JSON_ERR and IO_ERR itself for local failures.
 */
package api;

import res.ErrorStrings;

public enum ErrorCode
{
    AUTH_ERR(403),//登陆失败
    REQ_TOO_MUCH_ERR(408),//请求次数过多
    REQ_PATH_ERR(409),//请求路径不存在
    VCODE_ERR(503),//验证码错误

    PHONE_NOT_EXIST(505),//手机号未注册错误
    PHONE_BIND_ERR(506),//手机号未绑定错误
    WEXIN_NOT_BIND(602),//微信未绑定错误

    CONSUME_LACKING(50001) , //余额不足
    NETWORK_ERR(10008) , // 网络连接错误
    JSON_ERR(10009) , // json解析错误
    IO_ERR(10010) , // IO错误( 数据读取错误 )

    ERR(404),

    OK (0);


    /**
     * Linear scan over values(); an unknown code returns null, so callers must check the result
     * before using it.
     */
    public static ErrorCode fromCode(int code){
        for ( ErrorCode re:values()){
            if (re.getCode() == code	){
                return re ;
            }
        }
        return null ;
    }

    private int code ;

    ErrorCode(int code){
        this.code = code ;
    }

    public int getCode(){
        return this.code ;
    }

    /**
     * Each named error has its own resource; ERR, OK and any constant not listed fall to the last
     * branch and get the same resource as REQ_TOO_MUCH_ERR.
     */
    public int getMessageRes(){
        if (this == AUTH_ERR){
            return    ErrorStrings.MSG_AUTH_ERR;
        }else if (this == REQ_TOO_MUCH_ERR){
            return   ErrorStrings.MSG_REQ_TOO_MUCH_ERR;
        }else if (this == REQ_PATH_ERR){
            return   ErrorStrings.MSG_REQ_PATH_ERR;
        }else if (this == VCODE_ERR){
            return   ErrorStrings.MSG_VCODE_ERR;
        }else if (this == PHONE_NOT_EXIST){
            return   ErrorStrings.MSG_PHONE_NOT_EXIST;
        }else if (this == PHONE_BIND_ERR){
            return   ErrorStrings.MSG_PHONE_BIND_ERR;
        }else if (this == WEXIN_NOT_BIND){
            return   ErrorStrings.MSG_WEXIN_NOT_BIND;
        }else if (this == CONSUME_LACKING){
            return   ErrorStrings.MSG_CONSUME_LACKING;
        }else if (this == NETWORK_ERR){
            return   ErrorStrings.MSG_NETWORK_ERR;
        }else if (this == JSON_ERR){
            return   ErrorStrings.MSG_JSON_ERR;
        }else if (this == IO_ERR){
            return   ErrorStrings.MSG_IO_ERR;
        }  else {
            return  ErrorStrings.MSG_REQ_TOO_MUCH_ERR;
        }
    }
    }
